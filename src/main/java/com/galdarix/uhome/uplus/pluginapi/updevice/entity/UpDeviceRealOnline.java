/*
 * Two-state network online status of a device.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public enum UpDeviceRealOnline {
    ONLINE,  // 网络连接正常
    OFFLINE //  网络断开
}
