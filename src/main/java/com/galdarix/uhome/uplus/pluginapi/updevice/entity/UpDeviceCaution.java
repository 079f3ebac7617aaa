/*
 * A device caution, given as name, time and value strings.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public interface UpDeviceCaution {
    String name();

    String time();

    String value();
}
