/*
 * Adapts a DeviceFactory to UpDeviceFactory by passing each generate call's cloud device and
 * security key to _lambda$createOtherHaierDeviceFactories$85 and returning that device unchanged.
 */
package com.galdarix.uhome.uplus.device;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceFactory;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

final class CreateOtherHaierDeviceFactories85 implements UpDeviceFactory {
    private final DeviceFactory factory;

    private CreateOtherHaierDeviceFactories85(DeviceFactory factory) {
        this.factory = factory;
    }

    /**
     * Sole way to build one, since the constructor is private; a null factory is not rejected here
     * and fails only once generate is called.
     */
    public static UpDeviceFactory create(DeviceFactory factory) {
        return new CreateOtherHaierDeviceFactories85(factory);
    }

    @Override
    public UpLegacyDevice generate(UpCloudDevice cloudDevice, String securityKey) {
        return factory._lambda$createOtherHaierDeviceFactories$85(cloudDevice, securityKey);
    }
}
