/*
 * Value holder for one Bluetooth history data chunk, with its current and total counts set once in
 * the constructor and read through UpDeviceBleHistoryInfo.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

import java.util.Arrays;

public class DeviceBleHistoryInfo implements  UpDeviceBleHistoryInfo{
    private int currentCount;
    private int totalCount;
    private byte[] data;

    public DeviceBleHistoryInfo(int currentCount, int totalCount,byte[] data){
        this.currentCount=currentCount;
        this.totalCount=totalCount;
        this.data=data;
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
        // Returns the same array reference given to the constructor, so a change made through
        // either reference is seen through the other.
        return data;
    }

    @Override
    public String toString(){
        return "DeviceBleHistoryInfo{"
                + "currentCount=" + currentCount
                + "totalCount=" + totalCount
                + "data=" + Arrays.toString(data)
                + "}";
    }
}
