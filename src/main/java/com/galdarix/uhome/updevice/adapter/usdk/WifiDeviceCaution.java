/*
 * Holds one reported alarm as an unchangeable triple of name, value and time, all plain strings,
 * and exposes them through the UpOriginalCaution accessors.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.adapter.UpOriginalCaution;

/**
 * An alarm as the Wi-Fi SDK reported it: name, value and time stamp.
 */
public class WifiDeviceCaution implements UpOriginalCaution {

    private final String name;
    private final String value;
    /**
     * The time stamp is kept as the reported string and is not parsed here.
     */
    private final String time;

    public WifiDeviceCaution(String name, String value, String time) {
        this.name = name;
        this.value = value;
        this.time = time;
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
    public String time() {
        return time;
    }

    @Override
    public String toString() {
        return "WifiDeviceCaution{name='" + name + "', value='" + value + "', time='" + time + "'}";
    }
}
