/*
 * A parsed reply whose three fields the JSON library fills from the keys in the JSONField
 * annotations; the BasicResp base holds whatever the replies share.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

/**
 * The Wi-Fi a device uses: SSID, BSSID and password (device_get_wifi_info_resp).
 */
public class DeviceGetWifiInfoResp extends BasicResp {

    @JSONField(name = "ssid")
    private String ssid;

    @JSONField(name = "bssid")
    private String bssid;

    /**
     * Read back through getPassword, but left out of toString.
     */
    @JSONField(name = "password")
    private String password;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        // Shows only ssid and bssid; the password field is not printed.
        return "DeviceGetWifiInfoResp{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                '}';
    }
}
