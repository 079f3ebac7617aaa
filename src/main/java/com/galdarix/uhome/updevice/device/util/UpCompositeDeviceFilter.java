/*
 * Combines filters with logical AND: a device passes only if each non-null filter accepts it, and
 * evaluation stops at the first rejection.
 */
package com.galdarix.uhome.updevice.device.util;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

public class UpCompositeDeviceFilter implements UpDeviceFilter {

    private final UpDeviceFilter[] filters;

    public UpCompositeDeviceFilter(UpDeviceFilter... filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(UpLegacyDevice device) {
        // Starts true, so an empty array or one holding only nulls accepts every device.
        boolean accepted = true;
        for (UpDeviceFilter filter : filters) {
            if (filter == null) {
                continue;
            }
            accepted = filter.accept(device);
            if (!accepted) {
                break;
            }
        }
        return accepted;
    }

}
