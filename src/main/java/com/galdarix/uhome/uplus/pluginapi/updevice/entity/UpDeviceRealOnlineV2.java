/*
 * Three-state online status that separates online-but-not-ready from ready.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public enum UpDeviceRealOnlineV2 {

    OFFLINE,  //  网络断开
    ONLINE_NOT_READY, // 在线未就绪
    ONLINE_READY  //  在线就绪，表示设备可以正常使用
}
