package com.galdarix.uhome.control.base.handler;

import com.galdarix.uhome.control.base.api.DeviceStatus;

/**
 * Parent of ControlEventListener, so every control listener also receives state changes.
 */
public interface DeviceStateListener {
    /**
     * 数据通道连接完成状态回调
     *
     * @param devId 设备Id
     * @param module 设备所属通道模块
     * @param elementAddr 设备所属通道地址
     * @param devState 设备状态
     * @param errCode 错误码
     */
    void onDeviceStateChanged(String devId, String module, int elementAddr, DeviceStatus devState, int errCode);
}
