/*
 * Contract for one block of Bluetooth history data with total and current counts.
 */
package com.galdarix.uhome.updevice.entity;

public interface UpDeviceBleHistoryInfo {
    int totalCount();
    int currentCount();
    byte[] data();
}
