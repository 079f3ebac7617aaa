/*
 * Predicate on a device, passed to device-list queries to select devices.
 */
package com.galdarix.uhome.uplus.foundation.device;

import com.galdarix.uhome.uplus.foundation.entity.Device;

/**
 * 设备过滤条件.
 */
public interface DeviceFilter {

    boolean accept(Device device);
}
