/*
 * Marker annotation with no members; default CLASS retention hides it from runtime reflection.
 */
package com.galdarix.uhome.updevice.model;

public @interface AuthTypeValue {
}
