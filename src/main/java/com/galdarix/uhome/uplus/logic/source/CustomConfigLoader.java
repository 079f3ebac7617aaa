/*
 * Loads a DeviceConfig from a file path with the given parser and turns every outcome into an
 * UpDeviceResult instead of throwing.
 */
package com.galdarix.uhome.uplus.logic.source;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;
import com.galdarix.uhome.uplus.logic.parser.ConfigParser;

import java.io.File;
import java.io.FileInputStream;

public class CustomConfigLoader {

    private final ConfigParser configParser;

    public CustomConfigLoader(ConfigParser configParser) {
        this.configParser = configParser;
    }

    /**
     * Package-private, so only classes in this package, such as ConfigRepository, can call it.
     * Returns INVALID for a null path, SUCCESS with the config when parsing works, and FAILURE
     * with null data on any exception from opening or parsing, which is logged.
     */
    UpDeviceResult<DeviceConfig> loadConfigByPath(String customPath) {
        if (customPath == null) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.INVALID, null);
        }
        FileInputStream inputStream = null;
        try {
            File file = new File(customPath);
            inputStream = new FileInputStream(file);

            DeviceConfig deviceConfig = configParser.parse(inputStream);
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, deviceConfig);
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
        } finally {
            // The stream is closed here in every case, because the parser only reads it and does
            // not close it.
            CommonHelper.closeQuietly(inputStream);
        }
    }
}
