package com.galdarix.uhome.uplus.upnetworkconfigplugin.model;

/**
 * What every kind of network shares: its name (the SSID of a Wi-Fi) and its MAC (the BSSID of a Wi-Fi).
 */
public class NetworkBaseInfo {
    private String name;
    private String mac;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
