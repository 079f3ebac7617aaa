package com.galdarix.uhome.updevice.advance;

import com.galdarix.uhome.updevice.adapter.UpDeviceBaseInfo;

/**
 * Builds one advanced device from the given base info.
 */
public interface UpAdvanceDeviceFactory {

    /**
     * 创建设备
     *
     * @param deviceBaseInfo 设备基础信息
     * @return 高级设备
     */
    UpAdvanceDevice createDevice(UpDeviceBaseInfo deviceBaseInfo);
}
