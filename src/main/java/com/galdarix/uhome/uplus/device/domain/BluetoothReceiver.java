/*
 * Receives a broadcast, reads whether the default Bluetooth adapter is enabled, and passes that
 * flag to the listener registered on the shared BluetoothStateMonitor.
 */
package com.galdarix.uhome.uplus.device.domain;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without Bluetooth hardware have no default adapter, so the broadcast is ignored.
        if (mBluetoothAdapter == null) {
            return;
        }
        BluetoothStateMonitor bm = BluetoothStateMonitor.getInstance();
        BluetoothStateMonitor.OnBluetoothStateReceiver btStateReceiver = bm.getOnBluetoothStateReceiver();
        // With no listener registered, the adapter state is never read.
        if (btStateReceiver != null) {
            boolean btIsEnable = mBluetoothAdapter.isEnabled();
            btStateReceiver.onBluetoothStateChanged(btIsEnable);
        }
    }
}
