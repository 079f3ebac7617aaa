/*
 * Callback that receives a list of devices after the device list changes.
 */
package com.galdarix.uhome.uphybrid.plugin.device;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

import java.util.List;

public interface UpDeviceListChangeCallback {

    void onDeviceListChange(List<UpLegacyDevice> deviceList);

}
