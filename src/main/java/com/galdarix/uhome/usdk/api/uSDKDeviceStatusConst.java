/*
 * Wraps each DeviceStatus connection state in a constant of the same name whose getValue()
 * delegates to it. Constants can be resolved from a name, a position or an online flag, with
 * STATUS_UNCONNECT as the fallback.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.api.DeviceStatus;

/**
 * uSDKDevice连接状态
 */
public enum uSDKDeviceStatusConst {

    /**
     * 默认状态 表示未连接该设备。
     */
    STATUS_UNCONNECT(DeviceStatus.STATUS_UNCONNECT),

    /**
     * 离线状态。
     */
    STATUS_OFFLINE(DeviceStatus.STATUS_OFFLINE),

    /**
     * 正在连接状态。
     */
    STATUS_CONNECTING(DeviceStatus.STATUS_CONNECTING),

    /**
     * 已连接状态。
     */
    STATUS_CONNECTED(DeviceStatus.STATUS_CONNECTED),

    /**
     * 就绪状态。
     */
    STATUS_READY(DeviceStatus.STATUS_READY);

    private uSDKDeviceStatusConst(DeviceStatus statusConst){
        this.statusConst = statusConst;
    }

    public String getValue(){
        return  statusConst.getValue();
    }

    private final DeviceStatus statusConst;

    /**
     * An unknown or null name makes valueOf throw, and the catch returns STATUS_UNCONNECT.
     */
    public static uSDKDeviceStatusConst getInstance(String name){
        try {
            return valueOf(name);
        } catch (Exception e) {
            return STATUS_UNCONNECT;
        }
    }

    /**
     * Yields only STATUS_UNCONNECT for true or STATUS_OFFLINE for false, never a connecting,
     * connected or ready state.
     */
    public static uSDKDeviceStatusConst getInstance(boolean online){
        return online ? STATUS_UNCONNECT : STATUS_OFFLINE;
    }

    /**
     * Positions follow declaration order, from 0 for STATUS_UNCONNECT through 4 for STATUS_READY.
     * Any other index throws and returns STATUS_UNCONNECT.
     */
    public static uSDKDeviceStatusConst getInstance(int index){
        try {
            return values()[index];
        } catch (Exception e) {
            return STATUS_UNCONNECT;
        }
    }
}
