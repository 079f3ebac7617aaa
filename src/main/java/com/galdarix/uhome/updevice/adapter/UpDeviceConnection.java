/*
 * Connection states a device can report, ordered from offline through connecting to ready.
 */
package com.galdarix.uhome.updevice.adapter;

public enum UpDeviceConnection {
    /**
     * 脱机状态
     */
    OFFLINE,

    /**
     * 连接断开状态
     */
    DISCONNECTED,

    /**
     * 连接中状态
     */
    CONNECTING,

    /**
     * 已连接状态
     */
    CONNECTED,

    /**
     * 已就绪状态
     */
    READY

}
