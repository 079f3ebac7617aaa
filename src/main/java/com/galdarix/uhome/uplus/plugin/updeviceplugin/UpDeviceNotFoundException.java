/*
 * Checked exception holding only a message, caught around DeviceHelper.getDevice.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin;

public class UpDeviceNotFoundException extends Exception {
    public UpDeviceNotFoundException(String message) {
        super(message);
    }
}
