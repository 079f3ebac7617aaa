/*
 * Device information that combines base identity data with extras and adds sub-device cloning and
 * updating.
 */
package com.galdarix.uhome.updevice.entity;

public interface UpDeviceInfo extends UpDeviceBaseInfo, UpDeviceExtras {
    UpDeviceInfo cloneForSubDev(UpDeviceBaseInfo deviceBaseInfo);
    void updateInfo(UpDeviceInfo deviceInfo);
}
