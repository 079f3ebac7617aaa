/*
 * Marker annotation on DeviceInfo's connection mode accessors; it performs no runtime check.
 */
package com.galdarix.uhome.uplus.device.domain.model;

public @interface ConnectionModeValue {
}
