/*
 * Stage reported to DeviceListener.onQCConnectTimeout, either a connection timeout or an
 * authorization timeout.
 */
package com.galdarix.uhome.usdk.api;

public enum QCConnectTimeoutType {

    /**
     * 连接超时
     */
    Connect,

    /**
     * 认证超时
     */
    Authorize
}
