/*
 * Listener for three Bluetooth events: an integer state change, a FatScale object, and a
 * ChipseaBroadcastFrame built from broadcast data.
 */
package com.galdarix.uhome.uplus.device.presentation.bluetooth.controct;

import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.FatScale;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.protocol.ChipseaBroadcastFrame;

public interface OnBluetoothBusinessListener {
    void bluetoothStateChange(int state);
     void specialFatScaleInfo(FatScale fatScale);
     void broadcastChipseaData(ChipseaBroadcastFrame entity);

}
