package com.galdarix.uhome.updevice.device.util;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceNetworkType;

/**
 Filter the input device using network type.

 */
public class UpNetworkTypeFilter implements UpDeviceFilter {

    private final UpDeviceNetworkType networkType;

    /**
     * Private, so instances come only from the two factory methods, and each call returns a new
     * filter.
     */
    private UpNetworkTypeFilter(UpDeviceNetworkType networkType) {
        this.networkType = networkType;
    }

    /**
     Return {@code true} if device's network type equals this network type.

     @param device the device to filter.
     @return {@code true} if device is accepted.
     */
    @Override
    public boolean accept(UpLegacyDevice device) {
        // A device whose network type is null is never accepted.
        return device.getNetworkType() == networkType;
    }

    public static UpNetworkTypeFilter getLocalDeviceFilter() {
        return new UpNetworkTypeFilter(UpDeviceNetworkType.LOCAL);
    }

    public static UpNetworkTypeFilter getRemoteDeviceFilter() {
        return new UpNetworkTypeFilter(UpDeviceNetworkType.REMOTE);
    }

}
