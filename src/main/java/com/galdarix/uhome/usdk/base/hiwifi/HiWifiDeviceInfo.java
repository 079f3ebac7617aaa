package com.galdarix.uhome.usdk.base.hiwifi;

/**
 * A device the router lists: its MAC without colons and the SSID it sends.
 */
public class HiWifiDeviceInfo {

    private final String mac;

    private final String ssid;

    public HiWifiDeviceInfo(String mac, String ssid) {
        this.mac = mac;
        this.ssid = ssid;
    }

    public String getMac() {
        return mac;
    }

    public String getSsid() {
        return ssid;
    }
}
