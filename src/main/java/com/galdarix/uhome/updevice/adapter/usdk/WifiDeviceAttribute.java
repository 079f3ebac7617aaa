/*
 * Holds one reported attribute as an unchangeable name/value pair and hands both out through the
 * UpOriginalAttribute accessors.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.adapter.UpOriginalAttribute;

/**
 * An attribute as the Wi-Fi SDK reported it: name and value.
 */
public class WifiDeviceAttribute implements UpOriginalAttribute {

    private final String name;
    private final String value;

    public WifiDeviceAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public String toString() {
        // Both fields are printed quoted, so a null value shows as 'null'.
        return "WifiDeviceAttribute{name='" + name + "', value='" + value + "'}";
    }
}
