/*
 * Two-value network type for a device, converted from the uSDK net type constant.
 */
package com.galdarix.uhome.updevice.device.api;

import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;

/**
 * 当前设备的连接类型
 */
public enum UpDeviceNetworkType {

    /**
     * 远程连接
     */
    REMOTE,

    /**
     * 本地连接
     */
    LOCAL;

    /**
     * Only NET_REMOTE maps to REMOTE; every other uSDK value becomes LOCAL.
     */
    public static UpDeviceNetworkType from(uSDKDeviceNetTypeConst networkType) {
        UpDeviceNetworkType type;
        switch (networkType) {
            case NET_REMOTE: {
                type = REMOTE;
                break;
            }
            default: {
                type = LOCAL;
            }
        }
        return type;
    }
}
