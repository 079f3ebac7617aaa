/*
 * Empty interface; it declares no methods of its own.
 */
package com.galdarix.uhome.hcamera.listener;

public interface Marker {
}
