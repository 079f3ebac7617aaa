package com.galdarix.uhome.uplus.device.domain.data.source.remote;

/**
 * Body of the device detail request; bizId is null when the device is not cached yet.
 */
public class GetDeviceDetailRequestBody {

    private final String deviceId;
    private final String bizId;

    public GetDeviceDetailRequestBody(String deviceId, String bizId) {
        this.deviceId = deviceId;
        this.bizId = bizId;
    }
}
