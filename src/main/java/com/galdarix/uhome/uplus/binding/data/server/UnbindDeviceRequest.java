package com.galdarix.uhome.uplus.binding.data.server;

/**
 * Body of the unbind call: the device and the bind it came from.
 */
public class UnbindDeviceRequest {

    private String bizId;
    private String deviceId;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
