/*
 * Immutable value describing a remote device: its ID, type ID and online flag, all fixed at
 * construction.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

/**
 * 远程设备信息
 */
public class RemoteDeviceInfo {

    private final String deviceId;
    private final String typeId;
    private final boolean online;

    public RemoteDeviceInfo(String deviceId, String typeId, boolean online) {
        this.deviceId = deviceId;
        this.typeId = typeId;
        this.online = online;
    }

    /**
     * 设备ID
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 设备类型ID
     */
    public String getTypeId() {
        return typeId;
    }

    /**
     * 设备在线状态
     */
    public boolean isOnline() {
        return online;
    }

    @Override
    public String toString() {
        // The text is labelled UpRemoteDevice rather than with the class name, which matters when
        // searching logs.
        return "UpRemoteDevice{" +
                "deviceId='" + deviceId + '\'' +
                ", typeId='" + typeId + '\'' +
                ", online=" + online +
                '}';
    }
}
