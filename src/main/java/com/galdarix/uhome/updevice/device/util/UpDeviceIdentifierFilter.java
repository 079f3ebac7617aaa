/*
 * Filters devices by id: it hands the id collection to UpStringDeviceFilter and supplies each
 * device's deviceId as that base class's check string.
 */
package com.galdarix.uhome.updevice.device.util;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

import java.util.Collection;

/**
 * 设备标识过滤器
 */
public class UpDeviceIdentifierFilter extends UpStringDeviceFilter {

    public UpDeviceIdentifierFilter(Collection<String> fallback) {
        super(fallback);
    }

    @Override
    protected String getCheckString(UpLegacyDevice device) {
        return device.deviceId();
    }
}
