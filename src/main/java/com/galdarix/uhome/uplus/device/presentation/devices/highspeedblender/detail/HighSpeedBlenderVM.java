/*
 * A thin VM for the blender detail screen that keeps no state of its own, so the controller reads
 * only base-class data such as online state, status icon and name.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.highspeedblender.detail;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.highspeedblender.HighSpeedBlender;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

public class HighSpeedBlenderVM extends AbsDeviceVM {

    public HighSpeedBlenderVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void syncDeviceData() {

    }

    /**
     * Returns the bound device as a HighSpeedBlender, or null when no device is bound or it is
     * another type.
     */
    public HighSpeedBlender getUpDevice() {
        HighSpeedBlender mHighSpeedBlender = null;
        UpLegacyDevice device = getDevice();
        if (device != null && device instanceof HighSpeedBlender) {
            mHighSpeedBlender = (HighSpeedBlender) device;
        }
        return mHighSpeedBlender;
    }

}
