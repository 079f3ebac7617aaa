/*
 * Lists a device's two connection states: online or offline.
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKDeviceOnlineState {
    /**
     * 设备在线
     */
    uSDKDeviceOnlineStateOnline,

    /**
     * 设备离线
     */
    uSDKDeviceOnlineStateOffline,

}
