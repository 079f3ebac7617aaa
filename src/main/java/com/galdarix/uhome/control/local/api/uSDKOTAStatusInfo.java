/*
 * Immutable holder pairing an OTA status with a float progress, both set once in the constructor
 * and exposed through getters and toString.
 */
package com.galdarix.uhome.control.local.api;

/**
 * OTA状态信息
 */
public class uSDKOTAStatusInfo {

    private final uSDKOTAStatus upgradeStatus;

    /**
     * Stored exactly as given; no range is checked.
     */
    private final float upgradeProgress;

    public uSDKOTAStatusInfo(uSDKOTAStatus upgradeStatus, float upgradeProgress) {
        this.upgradeStatus = upgradeStatus;
        this.upgradeProgress = upgradeProgress;
    }

    public uSDKOTAStatus getUpgradeStatus() {
        return upgradeStatus;
    }

    public float getUpgradeProgress() {
        return upgradeProgress;
    }

    @Override
    public String toString() {
        return "uSDKOTAStatusInfo{" +
                "upgradeStatus=" + upgradeStatus +
                ", upgradeProgress=" + upgradeProgress +
                '}';
    }
}
