/*
 * Told when a device enters or leaves the cloud server state.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;

public interface IuSDKCloudDeviceListener {

    /**
     * 设备进入服务器状态
     * @param dev
     */
    void onCloudDeviceAdd(uSDKDevice dev);

    /**
     * 设备不在服务器状态
     * @param dev
     */
    void onCloudDeviceRemove(uSDKDevice dev);
}
