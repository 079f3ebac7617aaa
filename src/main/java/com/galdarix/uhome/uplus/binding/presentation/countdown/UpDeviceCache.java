package com.galdarix.uhome.uplus.binding.presentation.countdown;

import com.galdarix.uhome.updevice.device.UpDevice;

/**
 * Single shared holder for one UpDevice. getUpDevice returns null until setUpDevice is called.
 */
public class UpDeviceCache {

    private UpDevice upDevice;
    private static UpDeviceCache instance;

    private UpDeviceCache() {
    }

    public static UpDeviceCache getInstance() {
        if (instance == null) {
            instance = new UpDeviceCache();
        }
        return instance;
    }

    public UpDevice getUpDevice() {
        return upDevice;
    }

    public void setUpDevice(UpDevice device) {
        this.upDevice = device;
    }
}
