/*
 * Maps an UpDeviceConnection, an "unconnected" flag and a "ready" flag to one plugin connection
 * state, defaulting to UNKNOWN when nothing applies.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.model.flutter;

import com.galdarix.uhome.updevice.entity.UpDeviceConnection;

/**
 * 智能设备连接状态
 */
public enum UDevPluginConnection {
    OFFLINE, //设备离线
    DISCONNECTED, //设备已断开连接
    CONNECTING, //设备正在连接中
    CONNECTED, //设备连接成功
    READY, //设备就绪
    UNCONNECTED,
    UNKNOWN;

    public static UDevPluginConnection create(boolean unconnected, UpDeviceConnection upDeviceConnection, Boolean ready){
        UDevPluginConnection connection = UNKNOWN;

        // UNCONNECTED survives only when upDeviceConnection is null; otherwise a later step
        // replaces it.
        if (unconnected){
            connection = UNCONNECTED;
        }

        if(upDeviceConnection == null){
            return connection;
        }

        // A true ready flag wins over any non-READY state: OFFLINE with ready true returns READY.
        if (upDeviceConnection != UpDeviceConnection.READY && ready){
            connection =READY;
            return connection;
        }

        switch (upDeviceConnection){
            case OFFLINE:
                connection = OFFLINE;
                break;

            case DISCONNECTED:
                connection = DISCONNECTED;
                break;

            case READY:
                connection = READY;
                break;

            case CONNECTING:
                connection = CONNECTING;
                break;

            case CONNECTED:
                connection = CONNECTED;
                break;

            default:
                break;
        }

        return connection;
    }
}
