/*
 * Forwards each received broadcast to the callback held by the BluetoothManager singleton,
 * reporting whether the default adapter is enabled at delivery time; the intent itself is never
 * inspected.
 */
package com.galdarix.uhome.uplus.business.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listen to the change of bluetooth state.
 */
public class BluetoothReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means Bluetooth is unsupported, so nothing is reported.
        if (mBluetoothAdapter != null) {
            BluetoothManager bm = BluetoothManager.getInstance();
            BluetoothManager.OnBluetoothStateReceiver mOnBluetoothStateReceiver = bm.getOnBluetoothStateReceiver();
            if (mOnBluetoothStateReceiver != null) {
                mOnBluetoothStateReceiver.onBluetoothStateChanged(mBluetoothAdapter.isEnabled());
            }
        }
    }
}
