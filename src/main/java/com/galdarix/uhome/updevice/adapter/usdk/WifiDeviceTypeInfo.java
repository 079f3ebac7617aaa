package com.galdarix.uhome.updevice.adapter.usdk;

/**
 * What a type id encodes: the major and minor device type and the special id.
 */
public class WifiDeviceTypeInfo {

    private final int majorType;
    private final int minorType;
    private final String specialId;

    public WifiDeviceTypeInfo(int majorType, int minorType, String specialId) {
        this.majorType = majorType;
        this.minorType = minorType;
        this.specialId = specialId;
    }

    public int getMajorType() {
        return majorType;
    }

    public int getMinorType() {
        return minorType;
    }

    @Override
    public String toString() {
        return "WifiDeviceTypeInfo{majorType=" + majorType + ", minorType=" + minorType + ", specialId='" + specialId + "'}";
    }
}
