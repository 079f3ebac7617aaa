/*
 * A backing store for device configs. It loads a parsed config for a device, finds raw config text
 * by model, typeId and product number, and saves a config, reporting each outcome through
 * UpDeviceResult.
 */
package com.galdarix.uhome.uplus.logic.source;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;

public interface ConfigStore {

    /**
     * Suffix for signed config file names, and the same value LocalConfigFinder uses by default.
     */
    String CONFIG_FILE_SUFFIX = ".signed.json";

    UpDeviceResult<DeviceConfig> loadConfig(UpDeviceBaseInfo baseInfo);

    UpDeviceResult<String> findConfig(String model, String typeId, String prodNo);

    UpDeviceResult<String> saveConfig(UpDeviceBaseInfo baseInfo, DeviceConfig deviceConfig);
}
