/*
 * Contract for a device caution given as name, value and time strings.
 */
package com.galdarix.uhome.updevice.entity;

public interface UpDeviceCaution {
    String name();
    String value();
    String time();
}
