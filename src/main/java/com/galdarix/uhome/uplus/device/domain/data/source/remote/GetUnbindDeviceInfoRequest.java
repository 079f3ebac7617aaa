package com.galdarix.uhome.uplus.device.domain.data.source.remote;

/**
 * Body of getUnbindDevices: the user whose unbound devices are asked for.
 */
public class GetUnbindDeviceInfoRequest {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
