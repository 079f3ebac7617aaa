package com.fensatra.bluetooth.sdk.model;

/**
 * One device type of a third-party entry: its id and its name.
 */
public class DeviceTypeModel {

    private String deviceTypeId;
    private String deviceTypeName;

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }
}
