/*
 * Pairs a uSDKDevice with a display name, a type and a status of its own, and forwards ID lookups,
 * config-state updates and BLE scan events to the device when one is set.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.search.service.entity.DeviceBleEvent;

public class uSDKDeviceHolder {
    private uSDKDevice device;

    private String deviceName;
    private String deviceType;

    private int status;

    public uSDKDevice getDevice() {
        return device;
    }

    public void setDevice(uSDKDevice device) {
        this.device = device;
    }

    /**
     * Returns "" rather than null when no device is attached.
     */
    public String getDeviceId() {
        if (device != null) {
            return device.getDeviceId();
        }
        return "";
    }

    /**
     * Writes the device's config state code, not the status field; with no device the value is
     * dropped.
     */
    public void setDeviceStatus(int status) {
        if (device != null) {
            device.setConfigStateCode(status);
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void applyScanEntity(DeviceBleEvent deviceBleEvent) {
        if (device != null) {
            device.applyBleEvent(deviceBleEvent);
        }
    }
}
