/*
 * View model base for logic devices: getLogicDevice returns the device cast to UpLogicDevice, and
 * throws a RuntimeException naming the device id when it is not one.
 */
package com.galdarix.uhome.uplus.device.presentation.devices;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

public abstract class AbsLogicVM extends AbsDeviceVM {

    public AbsLogicVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public UpLogicDevice getLogicDevice() {
        UpLegacyDevice device = getDevice();
        if (!(device instanceof UpLogicDevice)) {
            throw new RuntimeException("Device['" + device.deviceId() + "'] is not a Logic Device.");
        }
        return (UpLogicDevice)(device);
    }
}
