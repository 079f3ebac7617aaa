package com.galdarix.uhome.updevice.adapter.usdk;

import static com.galdarix.uhome.updevice.UpDeviceConfig.DEVICE_CONFIG_TIMEOUT;

/**
 * What smart-link configuration sends: the Wi-Fi name and password, optionally the device id and
 * type id to look for, whether the Wi-Fi is encrypted and how long the device may take.
 */
public class SmartLinkConfigInfo {

    private final String wifiName;
    private final String password;
    private final String deviceId;
    private final String typeId;
    private boolean security;
    private int timeout = DEVICE_CONFIG_TIMEOUT;

    public SmartLinkConfigInfo(String wifiName, String password) {
        this(wifiName, password, null, null);
    }

    public SmartLinkConfigInfo(String wifiName, String password, String deviceId, String typeId) {
        this.wifiName = wifiName;
        this.password = password;
        this.deviceId = deviceId;
        this.typeId = typeId;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getPassword() {
        return password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTypeId() {
        return typeId;
    }

    public boolean isSecurity() {
        return security;
    }

    public void setSecurity(boolean security) {
        this.security = security;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
