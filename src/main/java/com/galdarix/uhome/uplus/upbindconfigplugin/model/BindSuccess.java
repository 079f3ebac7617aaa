/*
 * Plain holder for a bound device's two IDs, filled through setters; both fields are null until
 * set.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.model;

public class BindSuccess {

    private String deviceId;
    private String uplusId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }
}
