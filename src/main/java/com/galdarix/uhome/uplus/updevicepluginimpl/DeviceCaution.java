/*
 * Holds a caution's name, value and time as given at construction, never changed afterward, and
 * returns them through the plugin API's caution interface; toString prints all three for logs.
 */
package com.galdarix.uhome.uplus.updevicepluginimpl;

import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceCaution;

/**
 * 设备告警 as the plugin API hands it out: name, value and time.
 */
public class DeviceCaution implements UpDeviceCaution {

    private final String name;
    private final String value;
    private final String time;

    public DeviceCaution(String name, String value, String time) {
        this.name = name;
        this.value = value;
        this.time = time;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String time() {
        return time;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return "DeviceCaution{name='" + name + "', value='" + value + "', time='" + time + "'}";
    }
}
