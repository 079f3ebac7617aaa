package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

import java.util.List;

/**
 * 设备管理器相关通知
 *
 */
public interface IuSdkDeviceManagerListenerDelegate {

    /**
     * 设备绑定通知
     *
     * @param bindDeviceID 绑定的设备ID
     */
    void onDeviceBind(String bindDeviceID);

    /**
     * 设备解绑定通知
     *
     * @param unbindDeviceID 解绑定的设备ID
     */
    void onDeviceUnBind(String unbindDeviceID);

    /**
     * 新增设备通知
     *
     * @param addDeviceList 新增的设备列表
     */
    void onDevicesAdd(List<UsdkDeviceDelegate> addDeviceList);

    /**
     * 设备删除通知
     *
     * @param removedDeviceList 删除的设备列表
     */
    void onDevicesRemove(List<UsdkDeviceDelegate> removedDeviceList);

    /**
     * 云端连接状态通知
     *
     * @param sdkCloudConnectionState 云端连接状态
     */
    void onCloudConnectionStateChange(UpuSDKCloudConnectionState sdkCloudConnectionState);
}
