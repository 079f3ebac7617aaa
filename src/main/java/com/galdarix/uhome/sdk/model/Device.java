package com.galdarix.uhome.sdk.model;

/**
 * A device the smart-link configuration reached, known by its MAC address.
 */
public class Device {

    private final String mac;

    public Device(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
