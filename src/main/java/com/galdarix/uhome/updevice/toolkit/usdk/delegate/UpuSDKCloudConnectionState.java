package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 云端连接状态
 */

public enum UpuSDKCloudConnectionState {

    //-- 未连接
    CLOUD_CONNECTION_STATE_UNCONNECTED,

    //-- 连接中
    CLOUD_CONNECTION_STATE_CONNECTING,

    //-- 已连接
    CLOUD_CONNECTION_STATE_CONNECTED,

    //-- 连接失败
    CLOUD_CONNECTION_STATE_CONNECT_FAILED
}
