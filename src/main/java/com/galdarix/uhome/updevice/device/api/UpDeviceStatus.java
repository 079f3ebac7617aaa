package com.galdarix.uhome.updevice.device.api;

/**
 * Status of device.
 */
public enum UpDeviceStatus {

    /**
     * device is offline.
     */
    OFFLINE,

    /**
     * device is standby.
     */
    STANDBY,

    /**
     * device is running.
     */
    RUNNING,

    /**
     * device exist alarms.
     */
    ALARM;
}
