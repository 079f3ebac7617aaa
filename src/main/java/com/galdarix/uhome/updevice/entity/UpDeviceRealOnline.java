/*
 * Two-state online indicator: ONLINE or OFFLINE.
 */
package com.galdarix.uhome.updevice.entity;

public enum  UpDeviceRealOnline {
    ONLINE,
    OFFLINE
}
