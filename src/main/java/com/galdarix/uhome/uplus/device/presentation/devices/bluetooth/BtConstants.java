/*
 * Holds the date-time pattern: year-month-day, then 24-hour time with seconds.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

public class BtConstants {

    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
}
