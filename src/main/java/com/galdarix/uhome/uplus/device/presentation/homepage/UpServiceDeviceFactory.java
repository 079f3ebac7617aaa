package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

/**
 * Builds the home page entry for one device; null when the device has no entry.
 */
public interface UpServiceDeviceFactory {
    ServiceDevice generate(Context context, DeviceInfo deviceInfo);
}
