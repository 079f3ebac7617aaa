/*
 * Splits online devices by readiness: offline, online but not ready, and online and ready.
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKDeviceOnlineStateV2 {

    /**
     * 设备离线
     */
    Offline,

    /**
     * 在线但未就绪
     */
    OnlineNotReady,

    /**
     * 在线且已就绪
     */
    OnlineReady,

}
