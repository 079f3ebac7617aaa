package com.galdarix.uhome.updevice.device.model;

/**
 * Online state of a device as the cloud reports it.
 */
public class UpCloudDeviceStatus {

    private boolean online;

    public UpCloudDeviceStatus(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public String toString() {
        return "UpCloudDeviceStatus{" +
                "online=" + online +
                '}';
    }
}
