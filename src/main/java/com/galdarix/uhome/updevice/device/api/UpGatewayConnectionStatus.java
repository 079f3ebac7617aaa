/*
 * Four-state status of a gateway's cloud connection, converted from the uSDK cloud connection
 * state.
 */
package com.galdarix.uhome.updevice.device.api;

import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState;

public enum UpGatewayConnectionStatus {

    /**
     * 未连接
     */
    UNCONNECTED,

    /**
     * 连接中
     */
    CONNECTING,

    /**
     * 已连接
     */
    CONNECTED,

    /**
     * 连接失败
     */
    FAILED;

    /**
     * Connecting, connected and connect-failed map directly; any other state becomes UNCONNECTED.
     * A null state throws NullPointerException at the switch.
     */
    public static UpGatewayConnectionStatus from(uSDKCloudConnectionState state) {
        UpGatewayConnectionStatus status;
        switch (state) {
            case CLOUD_CONNECTION_STATE_CONNECTING: {
                status = CONNECTING;
                break;
            }
            case CLOUD_CONNECTION_STATE_CONNECTED: {
                status = CONNECTED;
                break;
            }
            case CLOUD_CONNECTION_STATE_CONNECT_FAILED: {
                status = FAILED;
                break;
            }
            default: {
                status = UNCONNECTED;
                break;
            }
        }
        return status;
    }
}
