/*
 * Lifecycle states for how a device is managed, from released through prepared.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public enum UpDeviceState {
    RELEASED,
    RELEASING,
    RELOADING,
    PREPARING,
    PREPARED;
}
