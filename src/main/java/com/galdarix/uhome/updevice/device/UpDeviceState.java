/*
 * Lifecycle states of a device; UpDeviceCache starts in RELEASED and reset() returns it there.
 */
package com.galdarix.uhome.updevice.device;

public enum UpDeviceState {

    RELEASED,

    RELEASING,

    RELOADING,

    PREPARING,

    PREPARED,

}
