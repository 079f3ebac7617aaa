/*
 * Declares get and set operations for a device's IP and name, each taking the UpDeviceInfo of the
 * device to act on.
 */
package com.galdarix.uhome.updevice.device.compat.api;

import com.galdarix.uhome.updevice.entity.UpDeviceInfo;

public interface UpCompatInformationProxy {
    String getDeviceIp(final UpDeviceInfo deviceInfo);

    void setDeviceIp(final UpDeviceInfo deviceInfo, final String ip);

    String getDeviceName(final UpDeviceInfo deviceInfo);

    void setDeviceName(final UpDeviceInfo deviceInfo, final String deviceName);
}
