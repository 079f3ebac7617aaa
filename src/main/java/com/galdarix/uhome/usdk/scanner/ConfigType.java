/*
 * Lists the ways a device can be put on the network, each with a bit mask, a display label and a
 * name used in scan data. The masks are the distinct powers of two from 1 to 512, so several types
 * can be ORed into one int and tested with AND.
 */
package com.galdarix.uhome.usdk.scanner;

public enum ConfigType {
    /**
     * 区分上
     */
    BLE(1, "蓝牙", "Ble"),
    /**
     * 区分上区分下
     */
    PURE_BLE(2, "纯蓝牙", "PureBle"),
    /**
     * 区分上
     */
    HI_ROUTER(4, "极路由", "HIRouter"),
    /**
     * 区分上
     */
    SOFT_AP(8, "SoftAP", "SoftAp"),
    /**
     * 区分上
     */
    NEW_DIRECT_LINK(16, "新直连设备", "NewDirectLink"),
    /**
     * 区分上
     */
    BLE_MESH(32, "MESH", "BleMesh"),
    /**
     * 区分上
     */
    BLE_ADV(64, "蓝牙广播设备", "BleADV"),
    /**
     * 区分上
     */
    SMARTLINK(128, "SmartLink", "Smartlink"),
    /**
     * 区分下
     */
    BIND_WITHOUT_WIFI(256, "先绑后配", "WithoutWifi"),
    /**
     * 区分上
     */
    BATCH_ZIGBEE(512, "zigbee批量绑定", "Other");

    private final int mask;
    private final String name;
    /**
     * ConfigurableDevice matches scan-data names against this value, case-sensitively, to find a
     * type's mask.
     */
    private final String nameV2;

    ConfigType(int mask, String name, String nameV2) {
        this.mask = mask;
        this.name = name;
        this.nameV2 = nameV2;
    }

    public String getName() {
        return name;
    }


    public int getMask() {
        return mask;
    }

    public String getNameV2() {
        return nameV2;
    }

}
