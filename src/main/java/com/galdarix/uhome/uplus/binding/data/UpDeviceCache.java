package com.galdarix.uhome.uplus.binding.data;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

/**
 * The type Up device cache.
 */
public class UpDeviceCache {

    /**
     * Process-wide holder for one UpLegacyDevice. getUpDevice returns null until setUpDevice is called,
     * and each set replaces the previous device.
     */
    private static UpDeviceCache instance;

    private UpLegacyDevice upDevice;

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
    public UpLegacyDevice getUpDevice() {
        return upDevice;
    }

    /**
     * Sets up device.
     *
     * @param upDevice the up device
     */
    public void setUpDevice(UpLegacyDevice upDevice) {
        this.upDevice = upDevice;
    }
}
