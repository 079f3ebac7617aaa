/*
 * Lists three kinds of QC connection timeout: connect, authorize or unknown.
 */
package com.galdarix.uhome.updevice.entity.impl;

public enum DeviceQCConnectTimeoutType {

    /**
     * 连接超时
     */
    CONNECT,

    /**
     * 授权超时
     */
    AUTHORIZE,

    /**
     * 未知
     */
    UNKNOWN
}
