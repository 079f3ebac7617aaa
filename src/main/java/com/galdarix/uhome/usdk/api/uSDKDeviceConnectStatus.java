/*
 * How a device is currently reached, either cloud, local or local BLE, or shown as offline, each
 * with a Chinese display label returned by getDesc.
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKDeviceConnectStatus {

    CLOUD_CONNECTED("远程连接"),

    LOCAL_CONNECTED("本地连接"),

    LOCAL_BLE_CONNECTED("蓝牙连接"),

    OFFLINE("离线");

    private String desc;

    uSDKDeviceConnectStatus(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

}
