/*
 * Resolves device configs by first checking a per-device override file and then asking each
 * registered ConfigStore in order until one succeeds. Both lookups run inside Observable.create,
 * so the work happens on each subscription rather than when the method is called. The store list
 * and the override map each have their own lock, so stores and overrides can be changed from other
 * threads while lookups run. Override files are read through a CustomConfigLoader built with the
 * repository's parser.
 */
package com.galdarix.uhome.uplus.logic.source;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;
import com.galdarix.uhome.uplus.logic.parser.ConfigParser;
import com.galdarix.uhome.uplus.logic.parser.DefaultConfigParser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置仓库
 * 通过 ConfigStore 查找和加载配置
 */
public class ConfigRepository implements ConfigDataSource {

    /**
     * Stores are kept in order, and earlier stores win. Lookups hold this list's lock while they
     * iterate.
     */
    private final List<ConfigStore> configStoreList = new ArrayList<>();

    /**
     * Maps a device id to the path of its override config file.
     */
    private final Map<String, String> customConfigMap = new HashMap<>();

    private final CustomConfigLoader customConfigLoader;

    /**
     * Null entries in the varargs are dropped. Duplicates passed here are kept, unlike in
     * addConfigStore.
     */
    public ConfigRepository(ConfigParser configParser, ConfigStore... configStores) {
        if (configStores != null) {
            for (ConfigStore configStore : configStores) {
                if (configStore != null) {
                    configStoreList.add(configStore);
                }
            }
        }
        customConfigLoader = new CustomConfigLoader(configParser);
    }

    /**
     * Override files are parsed with DefaultConfigParser.
     */
    public ConfigRepository(ConfigStore... configStores) {
        this(new DefaultConfigParser(), configStores);
    }

    @Override
    public Observable<DeviceConfig> loadConfig(UpDeviceBaseInfo deviceBaseInfo) {
        return Observable.create(new ObservableOnSubscribe<DeviceConfig>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceConfig> emitter) throws Exception {
                // An exception thrown inside subscribe reaches the subscriber as onError.
                if (deviceBaseInfo == null) {
                    throw new IllegalArgumentException("DeviceBaseInfo cannot be NULL.");
                }
                // An override registered for this device id takes precedence over every store. If
                // the override fails to load, the stores are tried instead.
                DeviceConfig deviceConfig = loadCustomConfigById(deviceBaseInfo.deviceId());
                if (deviceConfig == null) {
                    // The lock is held across each store's loadConfig call, so a slow store also
                    // blocks addConfigStore and other lookups.
                    synchronized (configStoreList) {
                        for (ConfigStore configStore : configStoreList) {
                            UpDeviceResult<DeviceConfig> configResult = configStore.loadConfig(deviceBaseInfo);
                            // A successful result is taken as final even if its extra data is
                            // null, and in that case the lookup ends in onError below.
                            if (configResult == null || !configResult.isSuccessful()) {
                                // 加载失败，继续
                                continue;
                            }
                            deviceConfig = configResult.getExtraData();
                            break;
                        }
                    }
                }

                if (deviceConfig == null) {
                    emitter.onError(new RuntimeException("Cannot load device config for '" + deviceBaseInfo + "'."));
                } else {
                    emitter.onNext(deviceConfig);
                    emitter.onComplete();
                }
            }
        });
    }

    @Override
    public Observable<String> findConfig(String model, String typeId, String prodNo) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String configStr = null;
                synchronized (configStoreList) {
                    for (ConfigStore configStore : configStoreList) {
                        UpDeviceResult<String> configStrResult = configStore.findConfig(model, typeId, prodNo);
                        // Unlike loadConfig, a successful but blank result is skipped and the next
                        // store is tried.
                        if (configStrResult == null || !configStrResult.isSuccessful() || CommonHelper.isBlank(configStrResult.getExtraData())) {
                            // 加载失败，继续
                            continue;
                        }
                        configStr = configStrResult.getExtraData();
                        break;
                    }
                }

                if (CommonHelper.isBlank(configStr)) {
                    // Throwing here has the same effect as emitter.onError, because
                    // Observable.create routes the exception to onError.
                    throw new RuntimeException("Cannot find config by model='" + model + "', typeId='" + typeId + "'");
                } else {
                    emitter.onNext(configStr);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Returns null when no override is registered or the override fails to load, which lets
     * loadConfig fall back to the stores.
     */
    private DeviceConfig loadCustomConfigById(String deviceId) {
        String customPath;
        // Only the map read is locked. The file is parsed outside the lock.
        synchronized (customConfigMap) {
            customPath = customConfigMap.get(deviceId);
        }

        DeviceConfig deviceConfig = null;
        if (customPath != null) {
            UpDeviceResult<DeviceConfig> configResult = customConfigLoader.loadConfigByPath(customPath);
            if (configResult != null && configResult.isSuccessful()) {
                deviceConfig = configResult.getExtraData();
            }
        }
        return deviceConfig;
    }

    /**
     * A null id or path is ignored. Registering an id again replaces its path.
     */
    public void putCustomConfig(String id, String customPath) {
        if (id == null || customPath == null) {
            return;
        }
        synchronized (customConfigMap) {
            customConfigMap.put(id, customPath);
        }
    }

    public void removeCustomConfig(String id) {
        if (id == null) {
            return;
        }
        synchronized (customConfigMap) {
            customConfigMap.remove(id);
        }
    }

    public void addConfigStore(ConfigStore configStore) {
        if (configStore == null) {
            return;
        }
        synchronized (configStoreList) {
            // A store that is already listed, judged by equals, is not added again.
            if (!configStoreList.contains(configStore)) {
                configStoreList.add(configStore);
            }
        }
    }

    public void removeConfigStore(ConfigStore configStore) {
        if (configStore == null) {
            return;
        }
        synchronized (configStoreList) {
            configStoreList.remove(configStore);
        }
    }

    public void clearConfigStores() {
        synchronized (configStoreList) {
            configStoreList.clear();
        }
    }
}
