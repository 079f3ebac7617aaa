package com.galdarix.uhome.ble.hal;

/**
 * Connection state changes of one device, as BluetoothProfile states.
 */
public interface ConnectStateListener {

    void onConnectState(String devId, int connState);
}
