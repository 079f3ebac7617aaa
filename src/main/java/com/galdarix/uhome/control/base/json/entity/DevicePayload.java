/*
 * A one-field JSON-bound holder, filled from the key in its annotation.
 */
package com.galdarix.uhome.control.base.json.entity;

import com.galdarix.library.json.annotation.JSONField;

/**
 * The device part of a cloud bind answer.
 */
public class DevicePayload {

    /**
     * Stays null when the answer has no deviceId key.
     */
    @JSONField(name = "deviceId")
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "DevicePayload{" +
                "deviceId='" + deviceId + '\'' +
                '}';
    }
}
