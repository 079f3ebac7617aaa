package com.galdarix.uhome.uplus.fabricengine.device.model;

import java.io.Serializable;

/**
 * 网络状态
 */
public enum OnlineStateEnum implements Serializable {
    /**
     * 在线且设备可用
     */
    ONLINE,
    /**
     * 在线但不可用
     */
    ONLINE_NOT_READY,
    /**
     * 设备离线
     */
    OFFLINE
}
