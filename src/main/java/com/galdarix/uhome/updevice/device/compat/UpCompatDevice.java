/*
 * A public abstract base for compat devices that only forwards its constructor arguments to
 * UpCompatEngineDevice. UpCommandOperation checks for this type before it updates or rolls back
 * attributes.
 */
package com.galdarix.uhome.updevice.device.compat;

import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;

public abstract class UpCompatDevice extends UpCompatEngineDevice {

    public UpCompatDevice(String deviceId, UpDeviceInfo info, UpDeviceBroker broker, UpDeviceFactory factory, UpDeviceScheduler scheduler) {
        super(deviceId, info, broker, factory, scheduler);
    }
}
