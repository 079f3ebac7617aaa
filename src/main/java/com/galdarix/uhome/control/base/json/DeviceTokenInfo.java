/*
 * A JSON-bound pair, each field filled from the key named in its JSONField annotation, and one
 * item of the tokenList array in DeviceTokenInfoList.
 */
package com.galdarix.uhome.control.base.json;

import com.galdarix.library.json.annotation.JSONField;

/**
 * A device and its token, one item of the cloud's device token list.
 */
public class DeviceTokenInfo {

    @JSONField(name = "deviceId")
    private String deviceId;

    @JSONField(name = "token")
    private String token;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Prints both deviceId and token.
        return "DeviceTokenInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
