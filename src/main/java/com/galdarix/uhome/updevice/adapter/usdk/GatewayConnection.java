/*
 * Connection states for the remote gateway, with a failed state kept apart from disconnected.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

public enum GatewayConnection {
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
     * 连接失败状态
     */
    CONNECT_FAILED
}
