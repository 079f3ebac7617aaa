/*
 * Holds the four version strings of a smart-link module, all set by the constructor, with no
 * setters. The @SerializedName annotations make Gson use the prefixed JSON keys, for example
 * smartLinkSoftwareVersion for software, while code reads the short getters.
 */
package com.galdarix.uhome.updevice.device.model;

import com.google.gson.annotations.SerializedName;

/**
 * Versions of the device's smart-link module: software, hardware, device file and platform.
 */
public class UpCloudDeviceSmartLinkVersion {

    /**
     * Renaming a field is harmless for JSON, but this key string must match the payload exactly.
     */
    @SerializedName("smartLinkSoftwareVersion")
    private String software;
    @SerializedName("smartLinkHardwareVersion")
    private String hardware;
    @SerializedName("smartLinkDevfileVersion")
    private String devFile;
    @SerializedName("smartLinkPlatform")
    private String platform;

    public UpCloudDeviceSmartLinkVersion(String software, String hardware, String devFile, String platform) {
        this.software = software;
        this.hardware = hardware;
        this.devFile = devFile;
        this.platform = platform;
    }

    public String getSoftware() {
        return software;
    }

    public String getHardware() {
        return hardware;
    }

    public String getDevFile() {
        return devFile;
    }

    public String getPlatform() {
        return platform;
    }

    @Override
    public String toString() {
        return "UpCloudDeviceSmartLinkVersion{" +
                "software='" + software + '\'' +
                ", hardware='" + hardware + '\'' +
                ", devFile='" + devFile + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }
}
