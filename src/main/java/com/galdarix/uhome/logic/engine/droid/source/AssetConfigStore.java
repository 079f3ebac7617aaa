/*
 * Serves device configurations read from the app's assets. An `AssetFolderFinder` maps device
 * info, or a model and type id, to an asset path. `loadConfig` opens and parses that file and
 * wraps the outcome as SUCCESS with the config or FAILURE with null. Saving always answers
 * INVALID. The finder can be swapped by `resetConfigRootPath`. All finder access is synchronized
 * on the store, so each lookup uses either the old finder or the new one.
 */
package com.galdarix.uhome.logic.engine.droid.source;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;
import com.galdarix.uhome.uplus.logic.parser.ConfigParser;
import com.galdarix.uhome.uplus.logic.parser.DefaultConfigParser;
import com.galdarix.uhome.uplus.logic.source.ConfigStore;
import com.galdarix.uhome.uplus.logic.source.DeviceConfigFinder;

import java.io.InputStream;

public class AssetConfigStore implements ConfigStore {

    /**
     * Default asset folder and file suffix used by the one-argument constructor.
     */
    private final static String CONFIG_FILE_PREFIX="DeviceConfig";

    private final static String CONFIG_FILE_SUFFIX=".signed.json";


    /**
     * Not final because `resetConfigRootPath` replaces it. It is read only inside synchronized
     * methods.
     */
    private DeviceConfigFinder configFinder;

    private final ConfigParser configParser;

    private final AssetManager assets;

    public AssetConfigStore(Context context) {
        this(context,CONFIG_FILE_PREFIX,CONFIG_FILE_SUFFIX);
    }

    public AssetConfigStore(Context context, String configPath, String suffixName) {
        assets = context.getAssets();
        // The finder's constructor calls `reload()`, so the folder is read when the store is
        // constructed.
        configFinder = new AssetFolderFinder(context.getAssets(), configPath, suffixName);
        configParser = new DefaultConfigParser();
    }

    @Override
    public UpDeviceResult<DeviceConfig> loadConfig(UpDeviceBaseInfo deviceBaseInfo) {
        // A null argument throws rather than yielding a FAILURE result.
        if (deviceBaseInfo == null) {
            throw new IllegalArgumentException("AssetConfigStore: UpDeviceBaseInfo is empty.");
        }
        final String filePath = findConfigFilePath(deviceBaseInfo);
        DeviceConfig deviceConfig = null;
        if (!TextUtils.isEmpty(filePath)) {
            deviceConfig = tryLoadConfig(filePath);
        } else {
            Log.logger().info("AssetConfigStore: cannot find config for '{}'", deviceBaseInfo);
        }
        // FAILURE covers two cases: no path was found, or `tryLoadConfig` returned null because
        // opening or parsing failed.
        return deviceConfig != null ?
                new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, deviceConfig) :
                new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
    }

    /**
     * Any exception from opening or parsing is logged and turned into null. The `finally` block
     * closes the stream even after `parse` returns.
     */
    private DeviceConfig tryLoadConfig(String filePath) {
        Log.logger().info("AssetConfigStore: tryLoadConfig from '{}'", filePath);
        InputStream stream = null;
        try {
            stream = assets.open(filePath);
            Log.logger().info("AssetConfigStore: asset config loaded: {}", filePath);
            return configParser.parse(stream);
        } catch (Exception ex) {
            Log.logger().error(ex.getMessage(), ex);
            return null;
        } finally {
            CommonHelper.closeQuietly(stream);
        }
    }

    @Override
    public UpDeviceResult<String> saveConfig(UpDeviceBaseInfo deviceBaseInfo, DeviceConfig deviceConfig) {
        // Always INVALID with null data; nothing is written.
        return new UpDeviceResult<>(UpDeviceResult.ErrorCode.INVALID, null);
    }

    @Override
    public synchronized UpDeviceResult<String> findConfig(String model, String typeId, String prodNo) {
        final String filePath = configFinder.find(model, typeId);
        return !CommonHelper.isBlank(filePath) ?
                new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, filePath) :
                new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "LocalConfigStore: " +
                        "cannot find config with model='" + model + "', typeId='" + typeId + "'");
    }

    /**
     * The new finder reloads from the given folder and suffix in its constructor, before it
     * replaces the old one.
     */
    public synchronized void resetConfigRootPath(String configPath, String suffixName){
        this.configFinder = new AssetFolderFinder(assets, configPath, suffixName);
    }

    private synchronized String findConfigFilePath(UpDeviceBaseInfo deviceBaseInfo) {
        return configFinder.find(deviceBaseInfo);
    }
}
