/*
 * Device connection states declared from OFFLINE at ordinal 0 to READY last.
 */
package com.galdarix.uhome.updevice.entity;

public enum UpDeviceConnection {
    OFFLINE,          // 0
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    READY,
}
