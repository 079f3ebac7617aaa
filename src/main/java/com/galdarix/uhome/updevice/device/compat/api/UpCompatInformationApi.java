/*
 * Declares read and write accessors for a compatible device's name, type id, MAC, IP, ids,
 * connection state and status. Connection state can be read or set with or without a device id
 * argument.
 */
package com.galdarix.uhome.updevice.device.compat.api;

import com.galdarix.uhome.updevice.entity.UpDeviceConnection;

public interface UpCompatInformationApi {
    String getName();

    void setName(String deviceName);

    String getTypeId();

    String getMac();

    String getDeviceIp();

    void setDeviceIp(String ip);

    String getId();

    String uplusId();

    /**
     * 获得指定设备的连接状态信息
     */
    UpDeviceConnection getConnectionStatus(String deviceId);

    UpDeviceConnection getConnectionStatus();

    void setConnectionStatus(String deviceId, UpDeviceConnection connection);

    void setConnectionStatus(UpDeviceConnection connection);

    void setDeviceStatus(UpDeviceStatus deviceStatus);

    UpDeviceStatus getDeviceStatus();
}
