/*
 * Online indicator that also separates online but not ready from online and ready.
 */
package com.galdarix.uhome.updevice.entity;

public enum  UpDeviceRealOnlineV2 {
    OFFLINE,
    ONLINE_NOT_READY,
    ONLINE_READY
}
