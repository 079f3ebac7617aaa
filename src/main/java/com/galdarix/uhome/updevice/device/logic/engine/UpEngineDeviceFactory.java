/*
 * Builds UpEngineDevice instances for the device-factory contract, handing each one the resource
 * manager fixed at construction. The constructor rejects null, so every device created here is
 * given a non-null manager through setResourceManager right after it is built.
 */
package com.galdarix.uhome.updevice.device.logic.engine;

import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.uplus.resource.UpResourceManager;

public class UpEngineDeviceFactory implements UpDeviceFactory {

    private final UpResourceManager resourceManager;

    public UpEngineDeviceFactory(final UpResourceManager resourceManager) {
        if (resourceManager == null) {
            throw new IllegalArgumentException("UpResourceManager cannot be NULL.");
        }
        this.resourceManager = resourceManager;
    }

    @Override
    public UpDevice create(
            String upDeviceId,
            UpDeviceInfo upDeviceInfo,
            UpDeviceBroker broker,
            UpDeviceFactory deviceFactory,
            UpDeviceScheduler scheduler) {

        // Forwards the caller's deviceFactory argument, not this instance, so the device keeps
        // whatever factory the caller supplied.
        UpEngineDevice device = new UpEngineDevice(upDeviceId, upDeviceInfo, broker, deviceFactory, scheduler);

        device.setResourceManager(resourceManager);

        return device;
    }
}
