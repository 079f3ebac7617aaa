/*
 * Maps integer invalid-reason codes to constants, 1x for Bluetooth, 2x for Wi-Fi and 30 for
 * location, each with any Android permission names it needs; of() searches linearly and returns
 * null for unknown codes.
 */
package com.galdarix.uhome.usdk.scanner;

/**
 * 无效原因。
 */
public enum Permission {

    /** 蓝牙系统功能未开启 */
    BLE_DISABLE(10),

    /** 蓝牙模块正常，但权限无效 */
    BLE_INVALID(11, "android.permission.ACCESS_FINE_LOCATION"),

    /** S系统中，扫描权限无效 */
    BLE_SCAN_INVALID(12, "android.permission.BLUETOOTH_SCAN"),

    /** S系统中，连接权限无效 */
    BLE_CONN_INVALID(13, "android.permission.BLUETOOTH_CONNECT"),

    /** Wi-Fi系统功能未开启 */
    WIFI_DISABLE(20),

    /** Wi-Fi模块正常，但权限无效 */
    WIFI_INVALID(21, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"),

    /** 地理定位被禁用 */
    LOCATION_DISABLE(30);

    /** 无效值 */
    private final int value;

    /**
     * Constants declared with no names get an empty array from the varargs constructor, not null.
     */
    private final String[] permissions;

    private Permission(int value, String... permissions) {
        this.value = value;
        this.permissions = permissions;
    }

    /**
     * 获取对应的系统权限
     *
     * @return 系统权限列表
     */
    public String[] getSystemPermissions() {
        return permissions;
    }

    /**
     * For example of(21) returns WIFI_INVALID and of(0) returns null, which callers must check.
     */
    public static Permission of(int value)
    {
        for (Permission permission : values()) {
            if (permission.value == value) {
                return permission;
            }
        }
        return null;
    }
}
