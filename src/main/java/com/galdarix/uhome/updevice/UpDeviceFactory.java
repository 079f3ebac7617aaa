package com.galdarix.uhome.updevice;

import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;

/**
 * Define the basic method of a {@link com.galdarix.uhome.updevice.device.UpDevice} factory.
 */
public interface UpDeviceFactory {

    /**
     * create one device instance;
     * if can not create, return NULL;
     *
     * @param uniqueId  the parameter to create one device instance.
     * @param ability   the parameter to create one device instance.
     * @param broker    the parameter to create one device instance.
     * @param factory   the parameter to create one device instance.
     * @param scheduler the scheduler passed to the created device.
     * @return created instance or NULL.
     */
    UpDevice create(String uniqueId, UpDeviceInfo ability, UpDeviceBroker broker,
                    UpDeviceFactory factory, UpDeviceScheduler scheduler);
}
