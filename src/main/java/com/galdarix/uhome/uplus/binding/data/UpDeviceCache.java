package com.galdarix.uhome.uplus.binding.data;

import com.galdarix.uhome.updevice.device.UpDevice;

/**
 * The type Up device cache.
 */
public class UpDeviceCache {

    /**
     * Process-wide holder for one UpDevice. getUpDevice returns null until setUpDevice is called,
     * and each set replaces the previous device.
     */
    private static UpDeviceCache instance;

    private UpDevice upDevice;

    private UpDeviceCache() {

    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static UpDeviceCache getInstance() {
        if (instance == null) {
            instance = new UpDeviceCache();
        }
        return instance;
    }

    /**
     * Gets up device.
     *
     * @return the up device
     */
    public UpDevice getUpDevice() {
        return upDevice;
    }

    /**
     * Sets up device.
     *
     * @param upDevice the up device
     */
    public void setUpDevice(UpDevice upDevice) {
        this.upDevice = upDevice;
    }
}
