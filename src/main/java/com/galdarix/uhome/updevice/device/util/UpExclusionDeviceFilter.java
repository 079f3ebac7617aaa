/*
 * Negates one filter, accepting exactly the devices the wrapped filter rejects; that filter must
 * be non-null when accept runs.
 */
package com.galdarix.uhome.updevice.device.util;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

public class UpExclusionDeviceFilter implements UpDeviceFilter{

    private final UpDeviceFilter deviceFilter;

    public UpExclusionDeviceFilter(UpDeviceFilter filter) {
        this.deviceFilter = filter;
    }

    @Override
    public boolean accept(UpLegacyDevice device) {
        return !deviceFilter.accept(device);
    }

}
