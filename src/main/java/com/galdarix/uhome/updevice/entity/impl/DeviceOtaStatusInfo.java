/*
 * Pairs an OTA status value with a progress figure as a snapshot fixed in the constructor, with
 * read-only accessors and a toString that prints both.
 */
package com.galdarix.uhome.updevice.entity.impl;

import com.galdarix.uhome.updevice.entity.UpDeviceOtaStatus;
import com.galdarix.uhome.updevice.entity.UpDeviceOtaStatusInfo;

public class DeviceOtaStatusInfo implements UpDeviceOtaStatusInfo {

    private UpDeviceOtaStatus upgradeStatus;//OTA状态信息
    /**
     * Stored as passed. The constructor does not clamp it, so values outside any expected range
     * reach readers unchanged.
     */
    private float             upgradeProgress;//OTA过程中的进度信息

    public DeviceOtaStatusInfo(UpDeviceOtaStatus upgradeStatus, float upgradeProgress) {
        this.upgradeStatus = upgradeStatus;
        this.upgradeProgress = upgradeProgress;
    }

    @Override
    public UpDeviceOtaStatus upgradeStatus() {
        return upgradeStatus;
    }

    @Override
    public float upgradeProgress() {
        return upgradeProgress;
    }

    @Override
    public String toString() {
        return "DeviceOtaStatusInfo{" + "upgradeStatus=" + upgradeStatus + ", upgradeProgress=" + upgradeProgress
                + '}';
    }
}
