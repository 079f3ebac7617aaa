/*
 * Holds one name and value pair, fixed at construction, and returns them unchanged through the
 * plugin API's attribute interface; toString shows both for logs.
 */
package com.galdarix.uhome.uplus.updevicepluginimpl;

import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceAttribute;

/**
 * 设备属性 as the plugin API hands it out: name and value.
 */
public class DeviceAttribute implements UpDeviceAttribute {

    private final String name;
    private final String value;

    public DeviceAttribute(String name, String value) {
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
        return "DeviceAttribute{name='" + name + "', value='" + value + "'}";
    }
}
