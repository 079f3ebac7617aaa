/*
 * Accepts a device when its current connection status equals any of the statuses given at
 * construction, a logical OR over the list.
 */
package com.galdarix.uhome.updevice.device.util;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;

public class UpConnectionStatusFilter implements UpDeviceFilter {

    private final UpDeviceConnectionStatus[] statusArray;

    /**
     * @param statusArray - accept matched statuses
     */
    public UpConnectionStatusFilter(UpDeviceConnectionStatus... statusArray) {
        this.statusArray = statusArray;
    }

    @Override
    public boolean accept(UpLegacyDevice device) {
        // Starts false, so a filter built with no statuses rejects every device; with identity
        // comparison, a null status matches only a null entry.
        boolean accepted = false;
        UpDeviceConnectionStatus status = device.getConnectionStatus();
        for (UpDeviceConnectionStatus acceptStatus : statusArray) {
            if (status == acceptStatus) {
                accepted = true;
                break;
            }
        }
        return accepted;
    }
}
