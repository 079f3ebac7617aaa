package com.galdarix.uhome.cam.model;

/**
 * A camera or doorbell the camera SDK has just bound: its cloud device id, type id and mac. The
 * device binder reads it by reflection (getDeviceId).
 */
public class HCDevice {

    private final String deviceId;
    private final String typeId;
    private final String mac;

    public HCDevice(String deviceId, String typeId, String mac) {
        this.deviceId = deviceId;
        this.typeId = typeId;
        this.mac = mac;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getMac() {
        return mac;
    }
}
