/*
 * Receives a DeviceRegisterInfo through onDeviceRegister when a device registers.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.DeviceRegisterInfo;

public interface IDeviceRegisterListener {
    void onDeviceRegister(DeviceRegisterInfo deviceRegisterInfo);
}
