package com.galdarix.uhome.updevice.device.api;

import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

/**
 * Status of device connection
 */
public enum UpDeviceConnectionStatus {

    /**
     * Offline or unknown status.
     */
    OFFLINE,

    /**
     * The device is in unconnected status.
     */
    UNCONNECTED,

    /**
     * The device is in CONNECTING status.
     */
    CONNECTING,

    /**
     * The device is in connected status.
     */
    CONNECTED,

    /**
     * The device is ready to operate.
     */
    READY;

    /**
     * Each known uSDK status maps one-to-one. Any other status falls to OFFLINE. A null status
     * throws NullPointerException in the switch.
     */
    public static UpDeviceConnectionStatus from(uSDKDeviceStatusConst status) {
        UpDeviceConnectionStatus connectionStatus;
        switch (status) {
            case STATUS_UNCONNECT: {
                connectionStatus = UNCONNECTED;
                break;
            }
            case STATUS_CONNECTING: {
                connectionStatus = CONNECTING;
                break;
            }
            case STATUS_CONNECTED: {
                connectionStatus = CONNECTED;
                break;
            }
            case STATUS_READY: {
                connectionStatus = READY;
                break;
            }
            default: {
                connectionStatus = OFFLINE;
            }
        }
        return connectionStatus;
    }
}
