/*
 * Record of one access point: its ssid, a power value and an encryption type. All three are set
 * once in the constructor and exposed only through getters. Being Serializable, it can be
 * serialized together with DeviceConfigInfo, whose gateway list holds these objects.
 */
package com.galdarix.uhome.config.core;

import java.io.Serializable;

public class ApConfigInfo implements Serializable {

    private String ssid;

    //the power of AP
    private int power;

    //the encryption type of AP
    private EncryptionTypeConverter encryptionType;

    public ApConfigInfo(String ssid, int power, EncryptionTypeConverter encryptionType) {
        this.ssid = ssid;
        this.power = power;
        this.encryptionType = encryptionType;
    }

    public EncryptionTypeConverter getEncryptionType() {
        return encryptionType;
    }

    public String getSsid() {
        return ssid;
    }

    public int getPower() {
        return power;
    }

    @Override
    public String toString() {
        // The printed label is uSDKDeviceConfigInfoAP, not the class name, so log searches need
        // that string.
        return "uSDKDeviceConfigInfoAP{" +
                "ssid='" + ssid +
                ", power=" + power +
                ", encryptionType=" + encryptionType +
                '}';
    }
}
