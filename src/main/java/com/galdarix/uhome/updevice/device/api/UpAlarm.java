package com.galdarix.uhome.updevice.device.api;

/**
 * Alarm info of device.
 */
public interface UpAlarm {

    /**
     * Name of alarm
     * @return name of alarm
     */
    String name();

    /**
     * Value of alarm
     * @return value of alarm
     */
    String value();

    /**
     * Time of alarm.
     * @return time of alarm
     */
    String time();
}
