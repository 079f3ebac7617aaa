/*
 * Holds five string values together as one serializable object, with a plain getter and setter for
 * each and no checks or defaults, so every value is null until its setter runs.
 */
package com.galdarix.uhome.cam.bean;

import java.io.Serializable;

public class AccessData implements Serializable {

    /**
     * The setters below store values as given, null and empty strings included; nothing trims,
     * validates or copies them, and each getter returns exactly what was last set.
     */
    private String accessToken;
    private String deviceCurrentVersion;
    private String cloudPayVersion;
    private String tutkid;
    private String deviceMac;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getDeviceCurrentVersion() {
        return deviceCurrentVersion;
    }

    public void setDeviceCurrentVersion(String deviceCurrentVersion) {
        this.deviceCurrentVersion = deviceCurrentVersion;
    }

    public String getCloudPayVersion() {
        return cloudPayVersion;
    }

    public void setCloudPayVersion(String cloudPayVersion) {
        this.cloudPayVersion = cloudPayVersion;
    }

    public String getTutkid() {
        return tutkid;
    }

    public void setTutkid(String tutkid) {
        this.tutkid = tutkid;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}
