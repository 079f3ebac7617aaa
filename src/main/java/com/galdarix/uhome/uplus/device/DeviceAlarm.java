package com.galdarix.uhome.uplus.device;

/**
 * One alarm of a device of the older device list (Device.setAlarm): the alarm's name and the
 * time the device reported it, as the device sent it.
 */
public class DeviceAlarm {
    private final String name;
    private final String timestamp;

    public DeviceAlarm(String name, String timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "DeviceAlarm [name=" + name + ", timestamp=" + timestamp + "]";
    }
}
