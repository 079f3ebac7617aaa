/*
 * Holds a MAC address and a device id set by the provider in this package; getClientId joins them
 * as "deviceId-mac", with "null" for an unset part.
 */
package com.galdarix.uhome.upbase.phone;

/**
 * Phone info
 */
public class PhoneInfo {

    private String mac;

    private String deviceId;

    PhoneInfo() {
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getClientId() {
        return deviceId + "-" + mac;
    }

    void setMac(String mac) {
        this.mac = mac;
    }

    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
