package com.galdarix.uhome.uplus.device.util;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

/**
 * Interface DeviceInfoFilter is for filtering device.
 */
public interface DeviceInfoFilter {

    /**
     * Checking if the device can be accepted by this filter.
     */
    boolean accept(DeviceInfo deviceInfo);

}
