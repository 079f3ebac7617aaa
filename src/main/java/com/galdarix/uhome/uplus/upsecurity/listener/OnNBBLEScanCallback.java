/*
 * Callback invoked for a scanned BLE device with its RSSI and a pwdId value.
 */
package com.galdarix.uhome.uplus.upsecurity.listener;

import android.bluetooth.BluetoothDevice;

public interface OnNBBLEScanCallback {
    void onBLEScan(BluetoothDevice device, int rssi, int pwdId);
}
