/*
 * Lists the network configuration types, each pairing a bit mask with the Chinese display label
 * returned by getName.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.model;

/**
 * describe：配网类型
 */
public enum ConfigType {

    BLE(1, "蓝牙"),// 蓝牙
    PURE_BLE(2, "纯蓝牙"),   // 纯蓝牙
    HI_ROUTER(4, "极路由"),   // 极路由
    SOFT_AP(8, "SoftAP"),    // SoftAP
    NEW_DIRECT_LINK(16, "新直连设备"),   // 新直连设备
    BLE_MESH(32, "MESH"),    // MESH
    BLE_ADV(64, "蓝牙广播设备"),  // 蓝牙广播设备
    SMARTLINK(128, "SmartLink"),    // SmartLink
    BIND_WITHOUT_WIFI(256, "先绑后配");   // 先绑后配

    /**
     * Each mask is a distinct power of two from 1 to 256, so each type owns one separate bit; for
     * example, SOFT_AP is 8, which is bit 3.
     */
    private final int mask;
    private final String name;

    ConfigType(int mask, String name) {
        this.mask = mask;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getMask() {
        return mask;
    }

}
