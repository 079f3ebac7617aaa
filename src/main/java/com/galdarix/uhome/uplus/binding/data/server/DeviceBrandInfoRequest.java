package com.galdarix.uhome.uplus.binding.data.server;

/**
 * Body of the brand list query: the device type whose brands are asked for.
 */
public class DeviceBrandInfoRequest {

    private String deviceType;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
