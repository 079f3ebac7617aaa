package com.galdarix.uhome.updevice.device.api;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

/**
 * 设备基本操作的相关回调的数据
 */
public interface UpDeviceChangeCallback {

    /**
     * 设备的状态变更回调（包括连接状态和属性变更的状态）
     * @param device 设备
     */
    void onDeviceChange(UpLegacyDevice device);

    /**
     * 设备的报警通知
     * @param device 设备
     */
    void onDeviceAlarm(UpLegacyDevice device);
}
