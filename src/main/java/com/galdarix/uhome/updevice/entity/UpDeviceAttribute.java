/*
 * Contract for one named device attribute paired with its string value.
 */
package com.galdarix.uhome.updevice.entity;

public interface UpDeviceAttribute {
    String name();
    String value();
}
