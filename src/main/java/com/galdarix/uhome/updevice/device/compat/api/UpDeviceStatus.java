package com.galdarix.uhome.updevice.device.compat.api;

/**
 * Coarse device state, stored through setDeviceStatus and read through getDeviceStatus.
 */
public enum UpDeviceStatus {

    /**
     * 设备当前离线。
     */
    OFFLINE,

    /**
     * 设备当前空闲，基本等效于 工作状态 = 停止运行。
     */
    STANDBY,

    /**
     * 设备当前属于运行状态，一般表示 设备正在工作。
     */
    RUNNING,

    /**
     * 设备当前属于报警状态。
     */
    ALARM
}
