package com.galdarix.uhome.uplus.binding.domain.model;

import java.io.Serializable;

/**
 * The router a device is to join: its Wi-Fi name and password. Handed to the countdown page in
 * its intent, so it is serializable.
 */
public class ConfigInfo implements Serializable {

    private String wifiName;
    private String password;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
