/*
 * A single device attribute, given as a name string and a value string.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public interface UpDeviceAttribute {
    String name();

    String value();
}
