/*
 * Loads device configuration from local files: a finder resolves a file path for a device, then a
 * parser reads that file into a DeviceConfig, and each outcome is returned as an UpDeviceResult
 * rather than thrown. At runtime the finder can be replaced with a new root path or told to
 * reload. Replacements and every finder lookup run synchronized on the store, so they do not
 * interleave. Saving is not supported by this store.
 */
package com.galdarix.uhome.uplus.logic.source;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;
import com.galdarix.uhome.uplus.logic.parser.ConfigParser;
import com.galdarix.uhome.uplus.logic.parser.DefaultConfigParser;

import java.io.File;
import java.io.FileInputStream;

/**
 * local config store
 */
public class LocalConfigStore implements ConfigStore {

    /**
     * Not final because resetConfigRootPath replaces it; it is only read inside synchronized
     * methods.
     */
    private DeviceConfigFinder deviceConfigFinder;

    private final ConfigParser configParser;

    public LocalConfigStore(String localConfigRootPath) {
        // Uses DefaultConfigParser when the caller supplies no parser.
        this(localConfigRootPath, new DefaultConfigParser());
    }

    public LocalConfigStore(String localConfigRootPath, ConfigParser configParser) {
        this.deviceConfigFinder = new LocalConfigFinder(localConfigRootPath);
        this.configParser = configParser;
    }

    @Override
    public UpDeviceResult<DeviceConfig> loadConfig(UpDeviceBaseInfo deviceBaseInfo) {
        // A null device is a caller error and throws, while a missing or unreadable file only
        // yields a FAILURE result.
        if (deviceBaseInfo == null) {
            throw new IllegalArgumentException("Invalid. DeviceBaseInfo is NULL");
        }
        DeviceConfig deviceConfig = null;
        String filePath = this.findConfigFilePath(deviceBaseInfo);

        // A blank path means the finder found nothing, so a warning is logged and deviceConfig
        // stays null.
        if (!CommonHelper.isBlank(filePath)) {
            deviceConfig = tryLoadConfig(filePath);
        } else {
            Log.logger().warn("LocalConfigStore: cannot find config for '{}'", deviceBaseInfo);
        }

        // A missing file and a parse failure both produce the same FAILURE result with a null
        // payload, so callers cannot tell them apart.
        if (deviceConfig != null) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, deviceConfig);
        } else {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
        }
    }

    private DeviceConfig tryLoadConfig(String configFilePath) {
        DeviceConfig deviceConfig = null;
        Log.logger().info("LocalConfigStore: tryLoadConfig from '{}'", configFilePath);
        FileInputStream fileInputStream = null;
        try {
            File file = new File(configFilePath);
            fileInputStream = new FileInputStream(file);
            Log.logger().info("LocalConfigStore: local config loaded: {}", configFilePath);
            // Any exception from opening or parsing is logged and swallowed, so this method
            // returns null on failure; the finally block closes the stream even when parsing
            // throws, and the stream is still null if opening failed.
            deviceConfig = this.configParser.parse(fileInputStream);
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
        } finally {
            CommonHelper.closeQuietly(fileInputStream);
        }
        return deviceConfig;
    }

    @Override
    public UpDeviceResult<String> saveConfig(UpDeviceBaseInfo deviceBaseInfo, DeviceConfig deviceConfig) {
        // Always reports INVALID with no payload, and nothing is written.
        return new UpDeviceResult<>(UpDeviceResult.ErrorCode.INVALID, null);
    }

    @Override
    public synchronized UpDeviceResult<String> findConfig(String typeId, String categoryCode, String typeCode) {
        // Only typeId and categoryCode reach the finder. On success the payload is the file path,
        // but on failure it is an error message, so callers must check the error code before
        // treating the value as a path.
        String filePath = deviceConfigFinder.find(typeId, categoryCode);
        if (!CommonHelper.isBlank(filePath)) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, filePath);
        } else {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "LocalConfigStore: cannot find config with model='" + typeId + "', typeId='" + categoryCode + "'");
        }
    }

    /**
     * Replaces the whole finder, so the next lookup searches under the new root.
     */
    public synchronized void resetConfigRootPath(String localConfigRootPath) {
        this.deviceConfigFinder = new LocalConfigFinder(localConfigRootPath);
    }

    public synchronized void resetConfigRootPath(String localConfigRootPath, String remoteConfigRootPath) {
        this.deviceConfigFinder = new LocalConfigFinder(localConfigRootPath, remoteConfigRootPath);
    }

    public synchronized void reload() {
        // Runs the reload under the same lock as lookups.
        this.deviceConfigFinder.reload();
    }

    /**
     * Synchronized so that loadConfig, which is not synchronized itself, reads the finder under
     * the lock.
     */
    private synchronized String findConfigFilePath(UpDeviceBaseInfo deviceBaseInfo) {
        return this.deviceConfigFinder.find(deviceBaseInfo);
    }
}
