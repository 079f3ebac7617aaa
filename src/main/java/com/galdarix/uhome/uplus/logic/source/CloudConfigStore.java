package com.galdarix.uhome.uplus.logic.source;

import com.galdarix.uhome.uplus.logic.common.CommonResult;
import com.galdarix.uhome.uplus.logic.device.DeviceBaseInfo;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;

/**
 * Both operations always return INVALID with a null payload, so callers must check the error code
 * before using the data.
 */
public class CloudConfigStore implements ConfigStore {

    @Override
    public CommonResult<DeviceConfig> loadConfig(DeviceBaseInfo baseInfo) {
        return new CommonResult<>(CommonResult.ErrorCode.INVALID, null);
    }

    @Override
    public CommonResult<String> saveConfig(DeviceBaseInfo baseInfo, DeviceConfig config) {
        return new CommonResult<>(CommonResult.ErrorCode.INVALID, null);
    }

}
