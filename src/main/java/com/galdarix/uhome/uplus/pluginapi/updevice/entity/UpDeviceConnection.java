package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

/**
 * 注意！<br>
 * 该设备状态与 {@link UpDeviceState} 不同<br>
 * 该设备状态指真实的设备连接状态，用于显示真实连接状态<br>
 * {@link UpDeviceState}指uplus 插件 内部对设备的管理状态。分别于设备现实状态可能存在<br>
 */
public enum  UpDeviceConnection {
    /**
     * Ordinals follow the 0x00 to 0x04 codes noted on each constant; reordering would break that
     * match.
     */
    OFFLINE,  //  0x00 网络断开  + offline
    DISCONNECTED,  // 0x01 网络连接 + 蓝牙断开  + online_not_ready
    CONNECTING,  //  0x02 网络连接 + 蓝牙正在连接
    CONNECTED,  //  0x03 网络连接 + 蓝牙已连接
    READY  // 0x04 网络连接 + 蓝牙已连接并且已经接收到设备属性上报数据  + online_ready
}
