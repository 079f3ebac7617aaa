/*
 * A Bluetooth device type that adds no fields or behaviour of its own to BDevice.
 */
package com.galdarix.uhome.uplus.device.devices.bluetooth;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public class CorporeityDevice extends BDevice {

    private static final long serialVersionUID = 3916049459732630427L;

    public CorporeityDevice(UpCloudDevice device) {
        super(device);
    }
}
