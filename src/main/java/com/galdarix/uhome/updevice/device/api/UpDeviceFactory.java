package com.galdarix.uhome.updevice.device.api;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public interface UpDeviceFactory {

    /**
     * Creates the device for one cloud device under the given gatewayId.
     */
    UpDevice generate(UpCloudDevice cloudDevice, String gatewayId);
}
