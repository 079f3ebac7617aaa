package com.galdarix.uhome.uplus.device;

/**
 * One alarm an older device reported: its name and the time stamp the device gave it.
 */
public class DeviceAlarm {

    private final String name;
    private final String timestamp;

    public DeviceAlarm(String name, String timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }
}
