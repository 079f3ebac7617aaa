package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.device.Device;

/**
 * The result of a device scan of the older screens: the device found, null when none was.
 */
public class UplusDeviceResult extends UplusResult {

    private Device device;

    public UplusDeviceResult() {
    }

    public UplusDeviceResult(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
