package com.galdarix.uhome.uplus.pluginapi.usdk.interfaces;

import java.util.List;

/**
 * Device Manager Listener
 */
public interface IUSDKDeviceManagerListener {

    /**
     * Device Addition Notice
     */
    void onDeviceAdd(List<String> deviceIds);

    /**
     * Device Removal Notice
     */
    void onDeviceRemove(List<String> deviceIds);

    /**
     * Device Binding Notice
     */
    void onDeviceBind(String deviceId);

    /**
     * Unbind devices Notice
     */
    void onDeviceUnBind(String deviceId);

}
