/*
 * Holds one access point seen from soft-AP mode. The fields are set only in the constructor and
 * are only read afterwards.
 */
package com.galdarix.uhome.usdk.api;

/**
 * An access point a device in soft-AP mode sees: SSID, signal power and encryption.
 */
public class uSDKDeviceConfigInfoAP {

    private final String ssid;

    private final int power;

    /**
     * This can be AP_ENCRYPTION_UNKNOWN when getInstance found no matching name. The constructor
     * also accepts null.
     */
    private final uSDKApEncryptionTypeConst encryptionType;

    public uSDKDeviceConfigInfoAP(String ssid, int power, uSDKApEncryptionTypeConst encryptionType) {
        this.ssid = ssid;
        this.power = power;
        this.encryptionType = encryptionType;
    }

    public String getSsid() {
        return ssid;
    }

    public int getPower() {
        return power;
    }

    public uSDKApEncryptionTypeConst getEncryptionType() {
        return encryptionType;
    }

    @Override
    public String toString() {
        // The encryption prints as its enum name, for example AP_ENCRYPTION_WPA_WPA2.
        return "uSDKDeviceConfigInfoAP{" +
                "ssid='" + ssid + '\'' +
                ", power=" + power +
                ", encryptionType=" + encryptionType +
                '}';
    }
}
