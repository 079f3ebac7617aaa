/*
 * Holds upgrade-prompt settings: how many times an upgrade alert may be shown and the spacing
 * between alerts, plus constants for version-check results and storage keys.
 */
package com.galdarix.uhome.uplus.baseInit.entity;

public class UPUpgradeConfigEntity {
    public static final int UPGRADE_NO_NEW_VERSION = 0;  // No version update
    public static final int UPGRADE_HAS_NEW_VERSION = 1; // There is a version update
    public static final String STRONG_KEY_NEW_VERSION = "redPoint/myTab/newVersion";
    public static final String CONFIG_KEY_UPGRADE = "Upgrade";

    private int maxAlertCount = 3;
    /**
     * Default is 48 * 60 * 60 = 172800; its accessors are named getAlertIntervalTime and
     * setAlertIntervalTime.
     */
    private long alertInterval = 48 * 60 * 60;

    public int getMaxAlertCount() {
        return maxAlertCount;
    }

    public void setMaxAlertCount(int maxAlertCount) {
        this.maxAlertCount = maxAlertCount;
    }

    public long getAlertIntervalTime() {
        return alertInterval;
    }

    public void setAlertIntervalTime(long alertTime) {
        this.alertInterval = alertTime;
    }
}
