/*
 * Loads device configuration from a local folder by matching the device type id as a filename
 * prefix against files ending in ".signed.json", then parsing the matched file with a
 * DefaultConfigParser. Both loadConfig and findConfig go through findConfigByTypeId, which signals
 * an empty type id, no match or a missing file by throwing. Each caller turns those exceptions
 * into a FAILURE result. The folder can be replaced with setConfigFolder, and every lookup lists
 * it again because nothing is cached. Saving is not supported.
 */
package com.galdarix.uhome.logic.engine.droid.source;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;
import com.galdarix.uhome.uplus.logic.parser.ConfigParser;
import com.galdarix.uhome.uplus.logic.parser.DefaultConfigParser;
import com.galdarix.uhome.uplus.logic.source.ConfigStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;

/**
 * 本地配置仓库
 */
public class LocalConfigStore implements ConfigStore {

    /**
     * Scanned again on every lookup; when null, loadConfig returns FAILURE before any lookup is
     * tried.
     */
    private File configFolder;

    private final ConfigParser configParser;

    public LocalConfigStore(File configFolder) {
        this.configFolder = configFolder;
        configParser = new DefaultConfigParser();
    }

    /**
     * Takes effect on the next lookup, since no file list or match is kept between calls.
     */
    public void setConfigFolder(File configFolder) {
        this.configFolder = configFolder;
    }

    @Override
    public UpDeviceResult<DeviceConfig> loadConfig(UpDeviceBaseInfo deviceBaseInfo) {
        // A null base info is treated as a caller error and thrown, unlike a missing file, which
        // becomes a FAILURE result.
        if (deviceBaseInfo == null) {
            throw new IllegalArgumentException("The UpDeviceBaseInfo cannot be NULL.");
        }

        if (configFolder == null) {
            Log.logger().warn("Cannot find config folder.");
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
        }

        String typeId = deviceBaseInfo.typeId();
        File configFile;
        // findConfigByTypeId reports each kind of miss by throwing, so this catch is what turns
        // those misses into a logged FAILURE.
        try {
            configFile = findConfigByTypeId(typeId);
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
        }

        if (!configFile.exists() || !configFile.isFile()) {
            Log.logger().warn("Cannot find device config file. configFile='{}'", configFile.getAbsolutePath());
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
        }

        // Declared outside the try so the finally block can close the stream whether parsing
        // succeeded or threw.
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(configFile);
            DeviceConfig config = configParser.parse(stream);
            Log.logger().info("Load local config: {}", configFile.getAbsolutePath());
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, config);

        } catch (Exception e) {
            // An open or parse error is logged here and then falls through to the FAILURE return
            // below, after the stream has been closed.
            Log.logger().error(e.getMessage(), e);

        } finally {
            CommonHelper.closeQuietly(stream);
        }

        return new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
    }

    /** The path of the config file for the type id, found as {@link #findConfigByTypeId} finds it. */
    @Override
    public UpDeviceResult<String> findConfig(String model, String typeId, String prodNo) {
        // Only typeId decides the result and model and prodNo are ignored; any exception becomes
        // FAILURE without being logged.
        try {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, findConfigByTypeId(typeId).getAbsolutePath());
        } catch (Exception e) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
        }
    }

    /**
     * Example: with typeId "abc" and a folder holding "abc01.signed.json", that file is returned.
     * A null or empty id throws IllegalArgumentException, and a missing match or file throws
     * RuntimeException.
     */
    public File findConfigByTypeId(String typeId) {
        if(TextUtils.isEmpty(typeId)) throw new IllegalArgumentException("Invalid typeId='" + typeId + "'.");
        String configName = matchPrefix(typeId);
        if (configName == null) throw new RuntimeException("Cannot find device config by typeId='" + typeId + "'.");
        File configFile = new File(configFolder, configName);
        if (!configFile.exists() || !configFile.isFile()) throw new RuntimeException("Cannot find device config file. configFile='" + configFile.getAbsolutePath()+ "'");

        return configFile;
    }

    /**
     * Returns the first listed name that starts with the prefix. File.list gives no defined order,
     * so when two files match, either one may win. A null listing, as for a non-directory, yields
     * null.
     */
    private String matchPrefix(String prefix) {
        String[] list = configFolder.list(configFilenameFilter);
        if(list != null) {
            for (String filename : list) {
                if (filename.startsWith(prefix)){
                    return filename;
                }
            }
        }

        return null;
    }

    /**
     * Restricts prefix matching to names ending in ".signed.json"; other files in the folder are
     * never candidates.
     */
    private final FilenameFilter configFilenameFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(".signed.json");
        }
    };

    @Override
    public UpDeviceResult<String> saveConfig(UpDeviceBaseInfo deviceBaseInfo, DeviceConfig deviceConfig) {
        // Always reports INVALID and writes nothing to disk.
        return new UpDeviceResult<>(UpDeviceResult.ErrorCode.INVALID, null);
    }
}
