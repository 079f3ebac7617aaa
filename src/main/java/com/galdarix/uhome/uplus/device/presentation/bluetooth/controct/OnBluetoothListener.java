/*
 * Listener for Bluetooth turning off, being off and turning on, for integer state changes,
 * FatScale info and broadcast frames, and for a completed write, which hands back the GATT
 * characteristic involved.
 */
package com.galdarix.uhome.uplus.device.presentation.bluetooth.controct;

import android.bluetooth.BluetoothGattCharacteristic;

import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.FatScale;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.protocol.ChipseaBroadcastFrame;

public interface OnBluetoothListener {
    void bluetoothTurningOff();
    void bluetoothTurnOff();
    void bluetoothTurnOn();
    void bluetoothStateChange(int state);
    void specialFatScaleInfo(FatScale fatScale);
    void bluetoothWriteChannelDone(BluetoothGattCharacteristic gattCharacteristic);
    void broadcastChipseaData(ChipseaBroadcastFrame entity);

}
