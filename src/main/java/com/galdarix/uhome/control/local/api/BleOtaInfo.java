/*
 * Mutable holder for BLE OTA version details: the current and target versions, a flag for whether
 * an update is needed, and a description of the new version. It has plain getters and setters and
 * no checks, so null versions stay null.
 */
package com.galdarix.uhome.control.local.api;

public class BleOtaInfo {
    private String currentVersion;
    private String targetVersion;
    private boolean isNeedOTA;
    private String newVersionDescription;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public boolean getIsNeedOTA() {
        return isNeedOTA;
    }

    public void setIsNeedOTA(boolean isNeedOTA) {
        this.isNeedOTA = isNeedOTA;
    }

    public String getNewVersionDescription() {
        return newVersionDescription;
    }

    public void setNewVersionDescription(String newVersionDescription) {
        this.newVersionDescription = newVersionDescription;
    }

    @Override
    public String toString() {
        // Quotes the boolean like the strings, so a false flag prints as isNeedOTA='false'.
        return
                "BleOtaInfo{" +
                "currentVersion='" + currentVersion + '\'' +
                ", targetVersion='" + targetVersion + '\'' +
                ", isNeedOTA='" + isNeedOTA + '\'' +
                ", newVersionDescription='" + newVersionDescription + '\'' +
                '}';
    }
}
