/*
 * Network quality levels, each pairing a numeric level with a Chinese label, plus a lookup from
 * number to level.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public enum DeviceNetworkLevel {

    DeviceNetQualityLevelExcellent(1,"优"),
    DeviceNetQualityLevelGood(2,"良"),
    DeviceNetQualityLevelQualified(3,"合格"),
    DeviceNetQualityLevelPoor(4,"差"),
    DeviceNetQualityLevelUnKnown(0,"未知");

    private int qualityLevel;
    private String desc;

    DeviceNetworkLevel(int qualityLevel, String des) {
        this.qualityLevel = qualityLevel;
        this.desc = des;
    }

    /**
     * Scans the constants in declaration order for a matching level; for example, 3 gives
     * DeviceNetQualityLevelQualified, while 9 or 0 gives DeviceNetQualityLevelUnKnown.
     */
    public static DeviceNetworkLevel getNetworkQualityState(int qualityLevel) {
        DeviceNetworkLevel[] values = DeviceNetworkLevel.values();
        for (DeviceNetworkLevel level : values) {
            if (level.qualityLevel == qualityLevel) {
                return level;
            }
        }
        return DeviceNetQualityLevelUnKnown;
    }

}
