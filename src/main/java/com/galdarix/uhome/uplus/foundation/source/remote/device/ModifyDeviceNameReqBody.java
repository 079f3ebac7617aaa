/*
 * Immutable request body for renaming a device. RemoteDeviceDataSource.modifyDeviceName builds it
 * and sends it through DeviceApi.updateDeviceName.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.device;

/**
 * 修改设备名称的请求: 设备与新的名称.
 */
public class ModifyDeviceNameReqBody {
    private final String deviceId;
    private final String deviceName;

    public ModifyDeviceNameReqBody(String deviceId, String deviceName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
