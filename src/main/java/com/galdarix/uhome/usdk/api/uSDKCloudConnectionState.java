/*
 * Public cloud connection states, each wrapping a CloudConnectionState whose label serves as its
 * description.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.cloud.api.CloudConnectionState;

public enum uSDKCloudConnectionState {
    CLOUD_CONNECTION_STATE_UNCONNECTED(CloudConnectionState.UNCONNECTED),//未连接
    CLOUD_CONNECTION_STATE_CONNECTING(CloudConnectionState.CONNECTING),//连接中
    CLOUD_CONNECTION_STATE_CONNECTED(CloudConnectionState.CONNECTED),//连接成功
    CLOUD_CONNECTION_STATE_CONNECT_FAILED(CloudConnectionState.CONNECT_FAILED);//连接失败

    private static final String PREFIX = "CLOUD_CONNECTION_STATE_";
    private CloudConnectionState cloudConnectionState;

    uSDKCloudConnectionState(CloudConnectionState cloudConnectionState) {
        this.cloudConnectionState = cloudConnectionState;
    }

    /**
     * 远程连接状态描述
     */
    public String getDescription() {
        return cloudConnectionState.getLabel();
    }

    /**
     * 获取远程连接状态
     */
    public static uSDKCloudConnectionState getInstance(String name) {
        // Prefixes the short name, so "CONNECTED" becomes CLOUD_CONNECTION_STATE_CONNECTED. A name
        // that matches no constant, including null, falls back to UNCONNECTED.
        final String val = PREFIX + name;
        try {
            return valueOf(val);
        } catch (Exception e) {
            return CLOUD_CONNECTION_STATE_UNCONNECTED;
        }
    }
}
