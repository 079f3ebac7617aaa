/*
 * States of the gateway link passed to GatewayMessageListener, where CONNECT_FAILED is distinct
 * from a plain DISCONNECTED.
 */
package com.galdarix.uhome.updevice.toolkit.usdk;

public enum GatewayConnection {

    /**
     * 断开
     */
    DISCONNECTED,

    /**
     * 连接中
     */
    CONNECTING,

    /**
     * 连接
     */
    CONNECTED,

    /**
     * 连接失败
     */
    CONNECT_FAILED
}
