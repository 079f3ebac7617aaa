package com.qiniu.droid.camplayer.audio;

/**
 * State of the Bluetooth headset route that BluetoothManager2 keeps.
 */
public enum BluetoothState {
    UNINITIALIZED,
    ERROR,
    HEADSET_UNAVAILABLE,
    HEADSET_AVAILABLE,
    SCO_DISCONNECTING,
    SCO_CONNECTING,
    SCO_CONNECTED
}
