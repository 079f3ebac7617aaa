/*
 * Describes a firmware upgrade offer: the current version and model plus, when an upgrade exists,
 * the new version, package URL, digest and key details, timeout and size. The constructor is
 * private, so instances are made only inside this class, by the nested builder from a
 * DevCheckFWVerResp. CloudDevice.getFotaInfo delivers one, and pushFotaInfo sends one to the
 * service's startBoardFota. The public setters still allow changes after building.
 */
package com.galdarix.uhome.control.cloud.api;

import com.galdarix.uhome.control.cloud.json.resp.DevCheckFWVerResp;

public class FOTAInfo {

    /**
     * As built, this is true exactly when the response carried a firmware block. When it is false,
     * every field except currentVersion and model keeps its default of null or 0.
     */
    private boolean needFOTA;
    private String currentVersion;
    private String newVersion;
    private String newVersionDescription;
    private String model;
    /**
     * Copied unchanged from the firmware block's timeout; no unit conversion happens here.
     */
    private int timeoutInterval;
    private String upgradePackageURL;
    private String digestAlg;
    private String digest;
    private String keyAlg;
    private String key;
    private int size;

    private FOTAInfo() {

    }

    public boolean isNeedFOTA() {
        return needFOTA;
    }

    public void setNeedFOTA(boolean needFOTA) {
        this.needFOTA = needFOTA;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getNewVersionDescription() {
        return newVersionDescription;
    }

    public void setNewVersionDescription(String newVersionDescription) {
        this.newVersionDescription = newVersionDescription;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getTimeoutInterval() {
        return timeoutInterval;
    }

    public void setTimeoutInterval(int timeoutInterval) {
        this.timeoutInterval = timeoutInterval;
    }

    public String getUpgradePackageURL() {
        return upgradePackageURL;
    }

    public void setUpgradePackageURL(String upgradePackageURL) {
        this.upgradePackageURL = upgradePackageURL;
    }

    public String getDigestAlg() {
        return digestAlg;
    }

    public void setDigestAlg(String digestAlg) {
        this.digestAlg = digestAlg;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getKeyAlg() {
        return keyAlg;
    }

    public void setKeyAlg(String keyAlg) {
        this.keyAlg = keyAlg;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Omits needFOTA and prints size inside quotes like the string fields.
        return "FOTAInfo{" +
                "currentVersion='" + currentVersion + '\'' +
                ", newVersion='" + newVersion + '\'' +
                ", newVersionDescription='" + newVersionDescription + '\'' +
                ", model='" + model + '\'' +
                ", timeoutInterval=" + timeoutInterval +
                ", upgradePackageURL='" + upgradePackageURL + '\'' +
                ", digestAlg='" + digestAlg + '\'' +
                ", digest='" + digest + '\'' +
                ", keyAlg='" + keyAlg + '\'' +
                ", key='" + key + '\'' +
                ", size='" + size + '\'' +
                '}';
    }

    /**
     * Holds one response; setResponse returns the builder for chaining, and a later call replaces
     * the earlier response.
     */
    public static class FOTAInfoBuilder {

        private DevCheckFWVerResp response;

        public FOTAInfoBuilder setResponse(DevCheckFWVerResp response) {
            this.response = response;
            return this;
        }

        public FOTAInfo build() {
            // A missing response yields null rather than an empty FOTAInfo, so callers must check
            // the result.
            if (response == null) {
                return null;
            }
            FOTAInfo fotaInfo = new FOTAInfo();
            fotaInfo.setCurrentVersion(response.getVers());
            fotaInfo.setModel(response.getModel());
            DevCheckFWVerResp.Firmware firmware = response.getFirmware();
            // For example, a response with vers "1.0", a model and no firmware gives needFOTA
            // false, newVersion null and size 0. With a firmware block, all nine firmware fields
            // are copied.
            fotaInfo.setNeedFOTA(firmware != null);
            if (fotaInfo.isNeedFOTA()) {
                fotaInfo.setNewVersion(firmware.getVers());
                fotaInfo.setNewVersionDescription(firmware.getDesc());
                fotaInfo.setTimeoutInterval(firmware.getTimeout());
                fotaInfo.setUpgradePackageURL(firmware.getUrl());
                fotaInfo.setDigestAlg(firmware.getDigestAlg());
                fotaInfo.setDigest(firmware.getDigest());
                fotaInfo.setKeyAlg(firmware.getKeyAlg());
                fotaInfo.setKey(firmware.getKey());
                fotaInfo.setSize(firmware.getSize());
            }
            return fotaInfo;
        }
    }
}
