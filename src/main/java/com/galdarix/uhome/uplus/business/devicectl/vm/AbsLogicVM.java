/*
 * Adds to the base device model a typed accessor that hands back the attached device as a logic
 * device.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;

public abstract class AbsLogicVM extends AbsDeviceVM {
    public AbsLogicVM(UpLegacyDevice device) {
        super(device);
    }

    /**
     * Throws a RuntimeException naming the device id when the attached device isn't a logic
     * device, instead of returning null.
     */
    public UpLogicDevice getLogicDevice() {
        UpLegacyDevice upDevice = getDevice();
        if (! (upDevice instanceof UpLogicDevice)) {
            throw new RuntimeException("Device['" + upDevice.deviceId() + "'] is not a Logic Device.");
        }
        return (UpLogicDevice)upDevice;
    }
}
