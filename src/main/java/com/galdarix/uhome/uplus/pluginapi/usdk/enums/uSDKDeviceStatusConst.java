package com.galdarix.uhome.uplus.pluginapi.usdk.enums;

/**
 *        设备状态
 */
public enum uSDKDeviceStatusConst {
    /**
     * No explicit codes are given; ordinal() follows this order, so reordering changes any mapping
     * based on ordinals.
     */
    STATUS_UNCONNECT,        /* 未连接 */
    STATUS_OFFLINE,            /* 离线 */
    STATUS_CONNECTING,        /* 连接中 */
    STATUS_CONNECTED,        /* 已连接 */
    STATUS_READY,            /* 工作就绪 */
}
