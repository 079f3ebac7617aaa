// Stand-in for the FastBle library (com.clj.fastble), which no registry this project reaches serves.
// The state of the link to one device.
package com.clj.fastble.data;

public enum BleConnectState {
    CONNECT_IDLE,
    CONNECT_CONNECTING,
    CONNECT_CONNECTED,
    CONNECT_FAILURE,
    CONNECT_DISCONNECT
}
