package com.galdarix.uhome.uplus.logic.source;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;

/**
 * Every operation returns INVALID with a null payload, so callers must check the error code
 * before using the data.
 */
public class CloudConfigStore implements ConfigStore {

    @Override
    public UpDeviceResult<DeviceConfig> loadConfig(UpDeviceBaseInfo baseInfo) {
        return new UpDeviceResult<>(UpDeviceResult.ErrorCode.INVALID, null);
    }

    @Override
    public UpDeviceResult<String> findConfig(String model, String typeId, String prodNo) {
        return new UpDeviceResult<>(UpDeviceResult.ErrorCode.INVALID, null);
    }

    @Override
    public UpDeviceResult<String> saveConfig(UpDeviceBaseInfo baseInfo, DeviceConfig config) {
        return new UpDeviceResult<>(UpDeviceResult.ErrorCode.INVALID, null);
    }

}
