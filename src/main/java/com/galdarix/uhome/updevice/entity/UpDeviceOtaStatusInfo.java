/*
 * Contract pairing an OTA upgrade stage with its progress value.
 */
package com.galdarix.uhome.updevice.entity;

public interface UpDeviceOtaStatusInfo {
    UpDeviceOtaStatus upgradeStatus();
    float upgradeProgress();
}
