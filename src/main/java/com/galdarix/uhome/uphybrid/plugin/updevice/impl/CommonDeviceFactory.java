/*
 * Supplies the device factory that the manager installs on the device center, so every generated
 * legacy device is a common device.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import com.galdarix.uhome.updevice.device.UpLegacyCommonDevice;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceFactory;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

/**
 * 默认设备工厂
 */
public class CommonDeviceFactory implements UpDeviceFactory {

    @Override
    public UpLegacyDevice generate(UpCloudDevice cloudDevice, String typeId) {
        // typeId is ignored, so every device type gets the same wrapper around the cloud device.
        return new UpLegacyCommonDevice(cloudDevice);
    }

}
