package com.galdarix.uhome.usdk.api;

/**
 * An alarm of a device in the standard model, by name and value.
 */
public class uSDKDeviceSTDAlarm {

    private final String name;

    private final String value;

    public uSDKDeviceSTDAlarm(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return "uSDKDeviceSTDAlarm{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
