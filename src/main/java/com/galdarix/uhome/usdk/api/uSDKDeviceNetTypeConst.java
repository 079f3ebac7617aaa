/*
 * Names the channels a device can be reached over, each with a Chinese display label, and resolves
 * them from a name or a position with NET_LOCAL as the fallback.
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKDeviceNetTypeConst {
    NET_REMOTE("远程"),          //远程
    NET_LOCAL("本地"),           //本地
    NET_NOUMENON("本机"),        //本机
    NET_BLE("蓝牙"),             //蓝牙
    NET_MESH("MESH"),           //MESH
    NET_LOCAL_GATEWAY("本地网关"); //本地网关

    private final String content;

    private uSDKDeviceNetTypeConst(String content) {
        this.content = content;
    }

    public String getValue() {
        return this.content;
    }

    /**
     * valueOf is case-sensitive and throws on null or unknown names. Both cases are caught, so
     * "NET_BLE" gives NET_BLE while "ble" gives NET_LOCAL.
     */
    public static uSDKDeviceNetTypeConst getInstance(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return NET_LOCAL;
        }
    }

    /**
     * Indexes by declaration order, so 0 is NET_REMOTE and 3 is NET_BLE. An index outside 0..5
     * throws, and the catch returns NET_LOCAL.
     */
    public static uSDKDeviceNetTypeConst getInstance(int index) {
        try {
            return values()[index];
        } catch (Exception e) {
            return NET_LOCAL;
        }
    }
}
