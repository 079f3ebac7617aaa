/*
 * Checked exception holding only a message, caught around DeviceHelper.getSubDevice.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin;

public class UpSubDeviceNotFoundException extends Exception {
    public UpSubDeviceNotFoundException(String message) {
        super(message);
    }
}
