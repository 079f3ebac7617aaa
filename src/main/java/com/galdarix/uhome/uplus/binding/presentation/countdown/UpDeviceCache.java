package com.galdarix.uhome.uplus.binding.presentation.countdown;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

/**
 * Single shared holder for one UpLegacyDevice. getUpDevice returns null until setUpDevice is called.
 */
public class UpDeviceCache {

    private UpLegacyDevice upDevice;
    private static UpDeviceCache instance;

    private UpDeviceCache() {
    }

    public static UpDeviceCache getInstance() {
        if (instance == null) {
            instance = new UpDeviceCache();
        }
        return instance;
    }

    public UpLegacyDevice getUpDevice() {
        return upDevice;
    }

    public void setUpDevice(UpLegacyDevice device) {
        this.upDevice = device;
    }
}
