/*
 * Maps the numeric network-quality levels 1 to 4, plus 0 for unknown, onto named constants, each
 * with a short description.
 */
package com.galdarix.uhome.updevice.entity.impl;

/**
 * 设备网络质量等级
 */
public enum DeviceNetworkLevel {

    /**
     * 网络优
     */
    DeviceNetQualityLevelExcellent(1,"优"),
    /**
     * 网络良
     */
    DeviceNetQualityLevelGood(2,"良"),
    /**
     * 网络合格
     */
    DeviceNetQualityLevelQualified(3,"合格"),
    /**
     * 网络差
     */
    DeviceNetQualityLevelPoor(4,"差"),
    /**
     * 网络未知
     */
    DeviceNetQualityLevelUnKnown(0,"未知"),;


    /**
     * Read only by getNetworkQualityState; there is no getter for it or for desc.
     */
    private int qualityLevel;
    private String desc;

    DeviceNetworkLevel(int level, String description) {
        this.qualityLevel = level;
        this.desc = description;

    }

    /**
     * Scans values() for a matching level and falls back to the unknown constant. Out-of-range
     * input such as 7 or -1 therefore returns DeviceNetQualityLevelUnKnown, the same result as 0.
     */
    public static DeviceNetworkLevel getNetworkQualityState(int state) {
        for (DeviceNetworkLevel ifLevel : DeviceNetworkLevel.values()) {
            if (ifLevel.qualityLevel == state) {
                return ifLevel;
            }
        }
        return DeviceNetQualityLevelUnKnown;
    }




}
