package com.galdarix.uhome.uphybrid.plugin.updevice;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

import java.util.List;

/**
 * Notifies the complete device list when the list of devices changes.<p>
 */
public interface IUpDeviceListChangeCallback {

    /**
     * Callback method for responding to the situation that the list of device has been change.<p>
     *
     * @param deviceList The list of devices<p>
     */
    void onDeviceListChange(List<UpLegacyDevice> deviceList);

}
