/*
 * Holds one batch of history data: a running packet count, the overall packet total and the raw
 * bytes, all exposed through read-only accessors. The byte array is stored and returned as the
 * same reference, so a change made by either the producer or a reader is visible to the other.
 */
package com.galdarix.uhome.updevice.entity.impl;

import com.galdarix.uhome.updevice.entity.UpDeviceBleHistoryInfo;

import java.util.Arrays;

public class DeviceBleHistoryInfo implements UpDeviceBleHistoryInfo {

    private int currentCount;//当前累计包数
    private int totalCount;//历史累计总包数
    private byte[] data;

    /**
     * Takes the values as given, with no check that currentCount stays at or below totalCount or
     * that data is non-null.
     */
    public DeviceBleHistoryInfo(int currentCount, int totalCount, byte[] data) {
        this.currentCount = currentCount;
        this.totalCount = totalCount;
        this.data = data;
    }

    @Override
    public int currentCount() {
        return currentCount;
    }

    @Override
    public int totalCount() {
        return totalCount;
    }

    @Override
    public byte[] data() {
        return data;
    }

    @Override
    public String toString() {
        return "DeviceBleHistoryInfo{" +
                "currentCount=" + currentCount +
                "totalCount=" + totalCount +
                "data=" + Arrays.toString(data) +
                "}";
    }
}
