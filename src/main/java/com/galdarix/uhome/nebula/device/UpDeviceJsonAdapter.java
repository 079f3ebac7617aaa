package com.galdarix.uhome.nebula.device;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;

/**
 * Implementations return null instead of throwing on missing input, so callers must check the
 * result.
 */
public interface UpDeviceJsonAdapter {

    /**
     * 将UpDevice转换成NebulaDeviceInfo
     *
     * @param device 设备对象
     * @return null:如果设备为null或者设备基本信息为空
     */
    NebulaDeviceInfo deviceToJsonInfo(final UpDevice device);

    /**
     * 将UpDeviceBaseInfo转换成NebulaDeviceInfo
     *
     * @param deviceInfo
     * @return null:如果deviceInfo为null
     */
    NebulaDeviceInfo baseInfoToJsonInfo(final UpDeviceBaseInfo deviceInfo);
}
