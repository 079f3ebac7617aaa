/*
 * Minimal device view: ID, type ID and current connection state.
 */
package com.galdarix.uhome.updevice.adapter;

public interface UpDeviceBaseInfo {
    /**
     * 获取设备ID
     */
    String deviceId();

    /**
     * 获取设备类型ID
     */
    String uplusId();

    /**
     * 获取设备当前连接状态
     */
    UpDeviceConnection connection();

}
