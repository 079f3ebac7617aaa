/*
 * Receives a DeviceRegisterInfo through onDeviceUnRegister when a device unregisters.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.DeviceRegisterInfo;

public interface IDeviceUnRegisterListener {
    void onDeviceUnRegister(DeviceRegisterInfo deviceRegisterInfo);
}
