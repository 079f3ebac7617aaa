package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;

import java.util.List;

/**
 * The soft-AP config a device reported, with the networks it sees, plus the Wi-Fi name and
 * password the user picks for it. The SDK's own config info is kept to send back.
 */
public class SoftAccessPointConfigInfo {

    private final uSDKDeviceConfigInfo originalConfigInfo;
    private final List<SoftAccessPoint> accessPointList;
    private String wifiName;
    private String password;

    public SoftAccessPointConfigInfo(uSDKDeviceConfigInfo originalConfigInfo, List<SoftAccessPoint> accessPointList) {
        this.originalConfigInfo = originalConfigInfo;
        this.accessPointList = accessPointList;
    }

    public uSDKDeviceConfigInfo getOriginalConfigInfo() {
        return originalConfigInfo;
    }

    public List<SoftAccessPoint> getAccessPointList() {
        return accessPointList;
    }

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
