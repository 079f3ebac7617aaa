/*
 * Maps a device's network quality code to a named level with a short Chinese label. Codes 1 to 4
 * run from best to worst, and 0 means unknown.
 */
package com.galdarix.uhome.usdk.api;

/**
 * uSDKDevice网络质量等级
 */
public enum uSDKDeviceNetQualityLevel {

    /**
     * 网络质量极好
     */
    uSDKDeviceNetQualityLevelExcellent(1, "优"),

    /**
     * 网络质量较好
     */
    uSDKDeviceNetQualityLevelGood(2, "良"),

    /**
     * 网络质量一般
     */
    uSDKDeviceNetQualityLevelQualified(3, "合格"),

    /**
     * 网络质量较差
     */
    uSDKDeviceNetQualityLevelPoor(4, "差"),

    /**
     * 网络质量未知
     */
    uSDKDeviceNetQualityLevelUnKnown(0, "未知");


    private final int qualityLevel;
    private final String desc;

    private uSDKDeviceNetQualityLevel(int qualityLevel, String desc) {
        this.qualityLevel = qualityLevel;
        this.desc = desc;
    }

    /**
     * Scans values() for the first constant whose code matches, so 3 yields Qualified. Any
     * unmatched code, such as 7 or -1, falls back to UnKnown, which also matches 0 directly.
     */
    public static uSDKDeviceNetQualityLevel getNetworkQualityState(int qualityLevel) {

        for (uSDKDeviceNetQualityLevel level : values()) {
            if(level.qualityLevel == qualityLevel) {
                return level;
            }
        }

        return uSDKDeviceNetQualityLevelUnKnown;
    }
}
