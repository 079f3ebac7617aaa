/*
 * Callback for device list updates: changes to the whole list, the home's list, and online state
 * each deliver a list of legacy devices.
 */
package com.galdarix.uhome.uplus.business.device;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

import java.util.List;

public interface DeviceListChangeListener {


    /**
     * 设备列表发生变化，就调用此函数
     */
    void onActualDeviceListChange(List<UpLegacyDevice> deviceList);


    /**
     * 家庭下设备列表发生变化，就调用此函数
     */
    void onHomeDeviceListChange(List<UpLegacyDevice> deviceList);

    void onDeviceOnlineChange(List<UpLegacyDevice> deviceList);
}
