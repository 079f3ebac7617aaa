/*
 * Four signal quality levels, each tied to the NetQualityLevel of the same name.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.api.NetQualityLevel;

public enum uSDKDeviceNetQuality {
    WEAK(NetQualityLevel.WEAK), //信号弱
    MIDDLE(NetQualityLevel.MIDDLE),    //信号一般
    GOOD(NetQualityLevel.GOOD),    //信号良好
    STRONG(NetQualityLevel.STRONG);    //信号强

    NetQualityLevel deviceNetQuality;

    uSDKDeviceNetQuality(NetQualityLevel deviceNetQuality) {
        this.deviceNetQuality = deviceNetQuality;
    }

    /**
     * Picks the constant with the level's name, or WEAK when no name matches. It then stores the
     * given level on that shared constant, where every later caller sees it.
     */
    public static uSDKDeviceNetQuality getNetQuality(NetQualityLevel netQuality){
        uSDKDeviceNetQuality uSDKDeviceNetQuality = getInstance(netQuality.name());
        uSDKDeviceNetQuality.deviceNetQuality = netQuality;
        return uSDKDeviceNetQuality;
    }

    /**
     * Any name without a matching constant, including null, returns WEAK.
     */
    public static uSDKDeviceNetQuality getInstance(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return WEAK;
        }
    }
}
