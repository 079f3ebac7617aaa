/*
 * Marker annotation without members; with no @Retention it defaults to class retention.
 */
package com.galdarix.uhome.uplus.device.domain.model;

public @interface AuthTypeValue {
}
