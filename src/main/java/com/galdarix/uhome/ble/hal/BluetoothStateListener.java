package com.galdarix.uhome.ble.hal;

/**
 * Bluetooth adapter state changes, as BluetoothAdapter states.
 */
public interface BluetoothStateListener {

    void onStateChanged(int oldState, int newState);
}
