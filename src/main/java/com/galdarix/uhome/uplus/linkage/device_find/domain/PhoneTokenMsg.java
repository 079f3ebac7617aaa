package com.galdarix.uhome.uplus.linkage.device_find.domain;

/**
 * What the phone sends an appliance screen so that it logs in as the phone's user: the account,
 * its access token and the id of the screen meant. Sent as JSON (fastjson, by its getters).
 */
public class PhoneTokenMsg {
    private String userAccount;
    private String accessToken;
    private String deviceId;

    public PhoneTokenMsg(String userAccount, String accessToken, String deviceId) {
        this.userAccount = userAccount;
        this.accessToken = accessToken;
        this.deviceId = deviceId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
