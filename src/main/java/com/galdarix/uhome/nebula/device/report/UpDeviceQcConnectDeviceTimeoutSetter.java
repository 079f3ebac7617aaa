/*
 * Hands over a device id and a QC connect timeout type in one call, as
 * NotifyDeviceQcConnectDeviceTimeout implements it.
 */
package com.galdarix.uhome.nebula.device.report;

import com.galdarix.uhome.updevice.entity.impl.DeviceQCConnectTimeoutType;

public interface UpDeviceQcConnectDeviceTimeoutSetter {
    void setQcConnectDeviceTimeout(String deviceId, DeviceQCConnectTimeoutType timeOutType);
}
