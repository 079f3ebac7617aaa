/*
 * Turns a device connection state and a token flag into the plugin's own connection enum.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.model;

import com.galdarix.uhome.updevice.entity.UpDeviceConnection;

public enum UDevPluginConnection {
    OFFLINE, DISCONNECTED, CONNECTING, CONNECTED, READY, UNCONNECTED, UNKNOWN;


    /**
     * With no connection the result is UNCONNECTED when a token exists and UNKNOWN otherwise. The
     * five matching states map by name, and any other connection constant keeps that token-based
     * fallback.
     */
    public static UDevPluginConnection create(boolean haveToken, UpDeviceConnection connection) {
        UDevPluginConnection rst;
        if (haveToken) {
            rst = UNCONNECTED;
        }else {
            rst = UNKNOWN;
        }

        if (connection == null) {
            return rst;
        }
        switch (connection) {
            case OFFLINE:
                rst = OFFLINE;
                break;
            case DISCONNECTED:
                rst = DISCONNECTED;
                break;
            case CONNECTING:
                rst = CONNECTING;
                break;
            case CONNECTED:
                rst = CONNECTED;
                break;
            case READY:
                rst = READY;
                break;
            default:
                break;
        }

        return rst;
    }
}
