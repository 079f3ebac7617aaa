package com.galdarix.uhome.uplus.device.domain.data.source.remote;

/**
 * Body of the device services request: the user, the device and the kind of data asked for.
 */
public class DeviceServiceRequestBody {

    private final String userId;
    private final String deviceId;
    private final String dataType;

    public DeviceServiceRequestBody(String userId, String deviceId, String dataType) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.dataType = dataType;
    }
}
