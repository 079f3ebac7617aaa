package com.galdarix.uhome.uplus.common.bean;

/**
 * Body of the lock pre-bind call: the lock's MAC and the hex-encoded user id the lock is
 * prepared for.
 */
public class PreBindInfoRequest {

    private String deviceMac;
    private String pwdId;

    public PreBindInfoRequest(String deviceMac, String pwdId) {
        this.deviceMac = deviceMac;
        this.pwdId = pwdId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getPwdId() {
        return pwdId;
    }
}
