/*
 * Adapts a DeviceFactory to UpDeviceFactory by passing each generate call's cloud device and
 * security key to _lambda$createSmartHome$92 and returning that device unchanged.
 */
package com.galdarix.uhome.uplus.device;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceFactory;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

final class CreateSmartHome92 implements UpDeviceFactory {
    private final DeviceFactory factory;

    private CreateSmartHome92(DeviceFactory factory) {
        this.factory = factory;
    }

    /**
     * Sole way to build one, since the constructor is private; a null factory is not rejected here
     * and fails only once generate is called.
     */
    public static UpDeviceFactory create(DeviceFactory factory) {
        return new CreateSmartHome92(factory);
    }

    @Override
    public UpLegacyDevice generate(UpCloudDevice cloudDevice, String securityKey) {
        return factory._lambda$createSmartHome$92(cloudDevice, securityKey);
    }
}
