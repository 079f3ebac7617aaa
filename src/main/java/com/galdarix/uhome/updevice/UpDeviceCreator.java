/*
 * Builds UpDevice instances in a set order. Registered factories are asked in the order they were
 * added, and the first non-null result wins; then the fallback factory is asked; last, a generic
 * UpCommonDevice is built, so create never returns null. Registering, removing and setting the
 * fallback take the same instance lock as the lookup, so the list cannot change while it is being
 * walked.
 */
package com.galdarix.uhome.updevice;

import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.device.UpCommonDevice;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * {@link UpDeviceCreator} works like a root factory which works like "tree" structure,
 * can manager sub UpDeviceFactory and find suitable {@link UpDeviceFactory} to create one
 * {@link UpDevice} instance.
 */
public class UpDeviceCreator implements UpDeviceFactory {

    private final List<UpDeviceFactory> factories = new ArrayList<>();

    private UpDeviceFactory fallbackFactory;

    /**
     * Null factories and factories already present (by equals) are ignored, so each factory is
     * asked at most once per lookup.
     */
    synchronized void append(UpDeviceFactory factory) {
        if (factory == null) {
            return;
        }

        if (factories.contains(factory)) {
            return;
        }

        factories.add(factory);
    }

    synchronized void remove(UpDeviceFactory factory) {
        factories.remove(factory);
    }

    synchronized void setFallbackFactory(UpDeviceFactory fallbackFactory) {
        this.fallbackFactory = fallbackFactory;
    }

    /**
     * The creator argument is handed on unchanged, so each sub-factory receives the factory the
     * caller supplied rather than this one.
     */
    private synchronized UpDevice tryCreate(String uniqueId, UpDeviceInfo info, UpDeviceBroker broker,
                                            UpDeviceFactory creator, UpDeviceScheduler scheduler) {
        UpDevice device = null;

        if (!factories.isEmpty()) {
            Iterator<UpDeviceFactory> iterator = factories.iterator();
            while (iterator.hasNext()) {
                if ((device = iterator.next().create(uniqueId, info, broker, creator, scheduler)) != null) {
                    break;
                }
            }
        }

        if (device == null && fallbackFactory != null) {
            device = fallbackFactory.create(uniqueId, info, broker, creator, scheduler);
        }

        return device;
    }

    @Override
    public UpDevice create(String uniqueId, UpDeviceInfo info, UpDeviceBroker broker,
                           UpDeviceFactory creator, UpDeviceScheduler scheduler) {
        UpDevice device = tryCreate(uniqueId, info, broker, creator, scheduler);
        if (device != null) {
            return device;
        }

        // If neither the list nor the fallback produced a device, this builds a generic device
        // from the same arguments.
        return new UpCommonDevice(uniqueId, info, broker, creator, scheduler);
    }
}
