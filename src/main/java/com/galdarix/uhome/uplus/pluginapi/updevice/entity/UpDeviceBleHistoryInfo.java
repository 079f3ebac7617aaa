/*
 * Read access to one Bluetooth history chunk and its current and total counts.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public interface UpDeviceBleHistoryInfo {
    int currentCount();

    int totalCount();

    byte[] data();
}
