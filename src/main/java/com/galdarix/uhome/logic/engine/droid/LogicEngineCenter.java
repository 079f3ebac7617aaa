/*
 * Keeps one process-wide registry of logic engines keyed by device ID, all built on one device
 * interface and one shared config repository. initialize must run first, because it creates the
 * local and asset config stores and the repository that the other methods use. Engines are created
 * once per ID, and per-device config paths and the optional default stores are added to the shared
 * repository. Every create or destroy that changes the map notifies the registered list listeners
 * with a new copy of the engine list.
 */
package com.galdarix.uhome.logic.engine.droid;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.logic.engine.droid.source.AssetConfigStore;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.device.DeviceInterface;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineState;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;
import com.galdarix.uhome.uplus.logic.source.ConfigRepository;
import com.galdarix.uhome.uplus.logic.source.ConfigStore;
import com.galdarix.uhome.uplus.logic.source.LocalConfigStore;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 工作引擎管理类
 */
public final class LogicEngineCenter {

    /**
     * Guards onInit so that only the first initialize builds the stores. Later calls keep the
     * first context and device interface.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * These are set once in onInit and are null before it, so the methods that use them need
     * initialize to have run.
     */
    private LocalConfigStore localConfigStore;
    private AssetConfigStore assetConfigStore;
    private ConfigRepository configDataSource;
    private DeviceInterface deviceInterface;

    private final Map<String, LogicEngine> logicEngineMap = new HashMap<>();
    private final List<OnListChangeListener> listenerList = new ArrayList<>();

    /**
     * Also read by isSupported, and while it is false every model is reported unsupported.
     */
    private final AtomicBoolean defaultConfigStoreEnabled = new AtomicBoolean();

    public static void initialize(Context context, DeviceInterface deviceInterface) {
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }
        if (deviceInterface == null) {
            throw new IllegalArgumentException("The deviceInterface cannot be NULL. Abort.");
        }
        getInstance().onInit(context, deviceInterface);
    }

    public static LogicEngineCenter getInstance() {
        return Singleton.INSTANCE;
    }

    private void onInit(Context context, DeviceInterface deviceInterface) {
        // compareAndSet makes the check and the set one atomic step, so two concurrent initialize
        // calls can't both build stores.
        if (initialized.compareAndSet(false, true)) {
            localConfigStore = new LocalConfigStore(null);
            assetConfigStore = new AssetConfigStore(context);
            configDataSource = new ConfigRepository();
            this.deviceInterface = deviceInterface;
            Log.logger().info("LogicEngineCenter is initialized. Version: {}", "1.2.0");
        } else {
            Log.logger().info("LogicEngineCenter is already initialized. Version: {}", "1.2.0");
        }
    }

    /**
     * The flag is set first, then both default stores are added to or removed from the repository
     * together.
     */
    public void setDefaultConfigStoreEnabled(boolean enabled) {
        defaultConfigStoreEnabled.set(enabled);
        if (enabled) {
            addConfigStore(localConfigStore);
            addConfigStore(assetConfigStore);
        } else {
            removeConfigStore(localConfigStore);
            removeConfigStore(assetConfigStore);
        }
    }

    /**
     * Looks only in the default stores: local first, and assets only if local gave no path.
     * Example: a model found only in assets yields its asset path and true. A model found in
     * neither, or any model while the defaults are disabled, yields false, even if another added
     * store or a custom path holds a config.
     */
    public boolean isSupported(String model, String typeId) {
        boolean supported = true;
        if (defaultConfigStoreEnabled.get()) {
            String path = null;
            UpDeviceResult<String> result = localConfigStore.findConfig(model, typeId, null);
            if (result.isSuccessful()) {
                path = result.getExtraData();
            }
            if (TextUtils.isEmpty(path)) {
                result = assetConfigStore.findConfig(model, typeId, null);
                if (result.isSuccessful()) {
                    path = result.getExtraData();
                }
            }
            Log.logger().info("LogicEngineCenter find config by model='{}', typeId='{}', then config='{}'.", model, typeId, path);
            if (TextUtils.isEmpty(path)) {
                supported = false;
            }
        } else {
            supported = false;
        }
        return supported;
    }

    public void setConfigFolderPath(String path) {
        // Empty paths are ignored silently. A path that isn't an existing directory is logged and
        // leaves the current root unchanged, and a valid one is handed over in absolute form.
        if (!TextUtils.isEmpty(path)) {
            File configFolder = new File(path);
            if (configFolder.exists() && configFolder.isDirectory()) {
                localConfigStore.resetConfigRootPath(configFolder.getAbsolutePath());
            } else {
                Log.logger().warn("Input config folder path is invalid. path='{}'", path);
            }
        }
    }

    public void setConfigAssetsPath(String path) {
        // Empty paths are ignored. Otherwise the asset root is reset together with the fixed
        // '.signed.json' argument.
        if (!TextUtils.isEmpty(path)) {
            assetConfigStore.resetConfigRootPath(path, ".signed.json");
        }
    }

    public void addConfigStore(ConfigStore configStore) {
        configDataSource.addConfigStore(configStore);
    }

    public void removeConfigStore(ConfigStore configStore) {
        configDataSource.removeConfigStore(configStore);
    }

    /**
     * 注册机智联动引擎列表变更监听器
     *
     * @param listener 监听器
     */
    public void registerListener(OnListChangeListener listener) {
        if (listener != null) {
            synchronized (listenerList) {
                // Duplicate registrations are dropped, so each listener is called once per change.
                if (!listenerList.contains(listener)) {
                    listenerList.add(listener);
                }
            }
        }
    }

    /**
     * 取消注册机智联动引擎列表变更监听器
     *
     * @param listener 监听器
     */
    public void unregisterListener(OnListChangeListener listener) {
        if (listener != null) {
            synchronized (listenerList) {
                listenerList.remove(listener);
            }
        }
    }

    /**
     * 获取机智联动引擎列表
     */
    public List<LogicEngine> getLogicEngineList() {
        synchronized (logicEngineMap) {
            // Returns a copy, so callers can iterate while engines are added or removed.
            List<LogicEngine> logicEngineList = new ArrayList<>(logicEngineMap.values());
            return logicEngineList;
        }
    }

    /**
     * 根据设备ID，获取机智联动引擎对象
     *
     * @param deviceId 设备ID
     */
    public LogicEngine getLogicEngineById(String deviceId) {
        synchronized (logicEngineMap) {
            return logicEngineMap.get(deviceId);
        }
    }

    /**
     * 创建机智联动引擎对象
     *
     * @param deviceId 设备ID
     */
    public LogicEngine createLogicEngine(String deviceId) {
        return createLogicEngine(deviceId, null);
    }

    /**
     * 创建机智联动引擎对象，并将配置与之绑定
     *
     * @param deviceId   设备ID
     * @param configPath 配置文件路径
     */
    public LogicEngine createLogicEngine(String deviceId, String configPath) {
        // Returns the existing engine when one is registered for the ID. In that case configPath
        // is ignored and no notification is sent. A new engine first registers its custom config
        // path, so the repository has it before the engine is built.
        synchronized (logicEngineMap) {
            LogicEngine engine = logicEngineMap.get(deviceId);
            if (engine == null) {
                if (!TextUtils.isEmpty(configPath)) {
                    configDataSource.putCustomConfig(deviceId, configPath);
                }
                engine = new LogicEngine(deviceId, deviceInterface, configDataSource);
                logicEngineMap.put(deviceId, engine);
                // Listeners run while the engine map lock is held. getLogicEngineList takes that
                // same lock again, which Java's reentrant monitors allow.
                notifyLogicEngineListChanged();
            }
            return engine;
        }
    }

    /**
     * 销毁机智联动引擎
     *
     * @param deviceId 设备ID
     */
    public void destroyLogicEngine(final String deviceId) {
        synchronized (logicEngineMap) {
            // The custom config is removed even when no engine exists for the ID. An engine that
            // is neither releasing nor released is released asynchronously, with the result or
            // error only logged. The engine leaves the map at once either way.
            configDataSource.removeCustomConfig(deviceId);
            LogicEngine engine = logicEngineMap.remove(deviceId);
            if (engine != null) {
                if (!(engine.getState() == LogicEngineState.RELEASING) &&
                        !(engine.getState() == LogicEngineState.RELEASED)) {
                    Log.logger().info("LogicEngine['{}'] is not released. DO IT NOW!!!", deviceId);
                    engine.release().subscribe(new Consumer<OperationResult>() {
                        @Override
                        public void accept(OperationResult operationResult) throws Exception {
                            Log.logger().info("destroy LogicEngine['{}']: {}", deviceId, operationResult);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.logger().error(throwable.getMessage(), throwable);
                        }
                    });
                }
                notifyLogicEngineListChanged();
            }
        }
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and class initialization
     * makes that happen only once.
     */
    private static class Singleton {
        private static final LogicEngineCenter INSTANCE = new LogicEngineCenter();
    }

    /**
     * LogicEngine 列表变更监听器
     */
    public interface OnListChangeListener {
        /**
         * 当列表发生变更时会被调用
         *
         * @param logicEngineList 变更后的新列表
         */
        void onListChanged(List<LogicEngine> logicEngineList);
    }

    private void notifyLogicEngineListChanged() {
        List<LogicEngine> logicEngineList = getLogicEngineList();
        synchronized (listenerList) {
            // Iterates a copy, so a listener that registers or unregisters from inside
            // onListChanged on the same thread doesn't change the list being iterated.
            for (OnListChangeListener listener : new ArrayList<>(listenerList)) {
                listener.onListChanged(logicEngineList);
            }
        }
    }
}
