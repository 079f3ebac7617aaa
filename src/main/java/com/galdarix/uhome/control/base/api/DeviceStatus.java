/*
 * Lists device connection states, each with a display label returned by getValue. The getInstance
 * overloads map a constant name, an online flag or an ordinal to a state; the name and ordinal
 * forms fall back to STATUS_UNCONNECT.
 */
package com.galdarix.uhome.control.base.api;

/**
 * 设备状态枚举值
 */
public enum DeviceStatus {

    /**
     * 未连接
     */
    STATUS_UNCONNECT("未连接"),
    /**
     * 离线
     */
    STATUS_OFFLINE("离线"),
    /**
     * 连接中
     */
    STATUS_CONNECTING("连接中"),
    /**
     * 连接成功
     */
    STATUS_CONNECTED("连接成功"),
    /**
     * 就绪
     */
    STATUS_READY("就绪");

    private final String info;

    DeviceStatus(String info) {
        this.info = info;
    }

    public String getValue() {
        return info;
    }

    /**
     * valueOf throws for null or unknown names, and the catch turns both into STATUS_UNCONNECT;
     * "STATUS_READY" maps to STATUS_READY but "ready" does not.
     */
    public static DeviceStatus getInstance(String deviceStatus) {
        try {
            return DeviceStatus.valueOf(deviceStatus);
        } catch (Exception e) {
            //忽略
        }

        return STATUS_UNCONNECT;
    }

    /**
     * An online device maps to STATUS_UNCONNECT, not to a connected state; offline maps to
     * STATUS_OFFLINE.
     */
    public static DeviceStatus getInstance(boolean online) {
        if (online) {
            return STATUS_UNCONNECT;
        } else {
            return STATUS_OFFLINE;
        }
    }

    /**
     * Out-of-range indexes such as -1 or 5 throw and fall back to STATUS_UNCONNECT.
     */
    public static DeviceStatus getInstance(int ordinal) {
        try {
            return DeviceStatus.values()[ordinal];
        } catch (Exception e) {
            //忽略
        }

        return STATUS_UNCONNECT;
    }
}
