package com.galdarix.uhome.usdk.base.api;

/**
 * 设备配置通道工具类.
 */
public final class DeviceChannel {
    /**
     * WIFI
     */
    public final static int D_WIFI = 0x01;
    /**
     * 蓝牙连接
     */
    public final static int D_BLE_CONN = 0x02;
    /**
     * 蓝牙mesh
     */
    public final static int D_BLE_MESH = 0x04;
    /**
     * 蓝牙广播
     */
    public final static int D_BLE_ADV = 0x08;
    /**
     * Zigbee
     */
    public final static int D_ZIG_BEE = 0x10;
    /**
     * 蓝牙广播，蓝牙秤
     */
    public final static int BLE_ADV_FAT_SCALE = 0x08;
    /**
     * 蓝牙广播,蓝牙门锁特定使用
     */
    public final static int BLE_DOOR_LOCK = 0x0A;
    /**
     * 蓝牙mesh不支持Wifi
     */
    public final static int BLE_MESH_NO_WIFI = -2;

    /**
     * 判断设备出厂是否有蓝牙能力
     *
     * @param allConfigTypes 设备能力
     * @return 设备是否出场就有蓝牙能力
     */
    public static boolean isHasBleAbility(int allConfigTypes) {
        return contains(allConfigTypes, D_BLE_CONN) || contains(allConfigTypes, D_BLE_MESH);
    }


    /**
     * 判断设备出厂没有WIFI的蓝牙MESH能力
     *
     * @param allConfigTypes 设备能力
     * @return 设备是否出厂没有WIFI,只有MESH能力
     */
    public static boolean isBleMeshNoWifi(int allConfigTypes) {
        return contains(allConfigTypes, D_BLE_MESH) && !contains(allConfigTypes, D_WIFI);
    }

    /**
     * 判断是否非wifi
     *
     * @param allConfigTypes 设备能力
     * @return true：非wifi设备。 false：wifi设备
     */
    public static boolean isNotWifi(int allConfigTypes) {
        return (contains(allConfigTypes, BLE_ADV_FAT_SCALE) || contains(allConfigTypes, BLE_DOOR_LOCK))
                && !contains(allConfigTypes, D_WIFI);
    }

    /**
     * 判断设备能力集中是否包含adv能力,同时不包含蓝牙连接能力
     *
     * @param allConfigTypes 设备能力
     * @return true:设备包含adv能力,同时不包含蓝牙连接 false：其他类型的能力，包含一切配网能力,其中也包括蓝牙连接能力
     */
    public static boolean containBleAdv(int allConfigTypes) {
        // BLE_ADV_FAT_SCALE is the same bit as D_BLE_ADV (0x08). For example, 0x08 gives true and
        // 0x0A gives false because the connection bit is set.
        return ((allConfigTypes & (BLE_ADV_FAT_SCALE)) != 0) && ((allConfigTypes & (D_BLE_CONN)) == 0);
    }


    /**
     * 判断{@code allConfigTypes}中是否包含{@code channel};
     *
     * @param allConfigTypes 设备能力
     * @param channel        判断能力
     * @return true:包含 false;不包含
     */
    public static boolean contains(final int allConfigTypes, final int channel) {
        // True when any bit of channel is present. A multi-bit mask such as BLE_DOOR_LOCK (0x0A)
        // therefore matches a value of 0x02 alone.
        return (allConfigTypes & channel) != 0;
    }

    /**
     * 给定值是否是蓝牙门锁
     *
     * @param allConfigTypes 设备能力
     * @return true:蓝牙门锁
     */
    public static boolean isBleDoorLock(int allConfigTypes) {
        // Exact match only. 0x0A (adv plus connection) is a lock, but 0x0B, which adds Wi-Fi, is
        // not.
        return BLE_DOOR_LOCK == allConfigTypes;
    }

    /**
     * 判断是否是蓝牙秤
     *
     * @param allConfigTypes 设备能力
     * @return true：是蓝牙秤
     */
    public static boolean isBleFatScale(int allConfigTypes) {
        // Exact match only. 0x08 is a scale, while 0x09, which also has Wi-Fi, is not.
        return BLE_ADV_FAT_SCALE == allConfigTypes;
    }

    /**
     * 判断设备能力是否包含MESH
     *
     * @param allConfigTypes 设备能力
     * @return true：包含 false：不包含
     */
    public static boolean isBleMesh(int allConfigTypes) {
        return (allConfigTypes & D_BLE_MESH) != 0;
    }

    /**
     * 判断设备是否配网通道的是否包含广播通道
     *
     * @param allConfigTypes 设备能力
     * @return true：包含 false：不包含
     */
    public static boolean isHasAdvAbility(int allConfigTypes) {
        return (allConfigTypes & D_BLE_ADV) != 0;
    }

    public static boolean isZigbee(int allConfigTypes) {
        // Exact match only, so Zigbee combined with any other channel bit returns false.
        return D_ZIG_BEE == allConfigTypes;
    }
}
