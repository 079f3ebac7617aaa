/*
 * Pairs a device-info value with the error reported for it, as held in CellularResp's failed list.
 * The constructor sets both fields together; the setters can replace each one separately.
 */
package com.galdarix.uhome.usdk.bind.entity;

import com.galdarix.uhome.usdk.api.uSDKDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public class DeviceWithError {
    private uSDKDeviceInfo device;
    private uSDKError error;

    public DeviceWithError(uSDKDeviceInfo device, uSDKError error) {
        this.device = device;
        this.error = error;
    }

    public uSDKDeviceInfo getDevice() {
        return device;
    }

    public void setDevice(uSDKDeviceInfo device) {
        this.device = device;
    }

    public uSDKError getError() {
        return error;
    }

    public void setError(uSDKError error) {
        this.error = error;
    }
}
