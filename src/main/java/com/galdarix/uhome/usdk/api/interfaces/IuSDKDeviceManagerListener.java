package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

/**
 * Changes of the device list and of the cloud connection, reported by uSDKDeviceManager.
 */
public interface IuSDKDeviceManagerListener {

    void onDeviceBind(String deviceId);

    void onDeviceUnBind(String deviceId);

    void onDevicesAdd(List<uSDKDevice> deviceList);

    void onDevicesRemove(List<uSDKDevice> deviceList);

    void onCloudConnectionStateChange(uSDKCloudConnectionState state);
}
