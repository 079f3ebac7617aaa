/*
 * Domain form of a shared device's id and name, filled by ShareDeviceBriefBean.toShareDeviceBrief;
 * a plain holder with a getter and setter for each field.
 */
package com.galdarix.uhome.uplus.family.domain.model;

/**
 * 被共享设备的简要信息.
 */
public class ShareDeviceBrief {
    private String deviceId;
    private String deviceName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
