/*
 * Receives the device when it changes and, separately, when it raises an alarm.
 */
package com.galdarix.uhome.updevice.device.compat.api;

import com.galdarix.uhome.updevice.device.UpDevice;

@SuppressWarnings("all")
public interface UpDeviceChangeCallback {
    void onDeviceChange(final UpDevice device);

    void onDeviceAlarm(final UpDevice device);
}
