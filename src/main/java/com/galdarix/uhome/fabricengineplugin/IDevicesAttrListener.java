/*
 * Marker type with no methods, passed when subscribing to device attribute changes.
 */
package com.galdarix.uhome.fabricengineplugin;

public interface IDevicesAttrListener {
}
