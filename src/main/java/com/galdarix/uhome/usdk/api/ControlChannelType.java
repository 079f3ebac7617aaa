/*
 * Channels a device can be controlled over, each with a single-bit mask (1, 2, 4), so several
 * combine into one value, e.g. WIFI|BLE = 3.
 */
package com.galdarix.uhome.usdk.api;

/**
 * description：控制通道类型
 */

public enum ControlChannelType {
    /**
     * 局域网设备通信
     */
    WIFI(0x1, "WIFI"),
    /**
     * 蓝牙通信
     */
    BLE(0x2, "BLE"),
    /**
     * 蓝牙mesh通信
     */
    BLE_MESH(0x4, "MESH"),

    ;
    private final int mask;
    private final String name;

    ControlChannelType(int mask, String name) {
        this.mask = mask;
        this.name = name;
    }

    public int getMask() {
        return mask;
    }

    public String getName() {
        return name;
    }
}
