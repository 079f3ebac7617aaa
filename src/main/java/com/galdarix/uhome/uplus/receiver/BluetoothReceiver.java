/*
 * Forwards each broadcast it receives to the callback held by the BluetoothManager singleton,
 * passing whether the default adapter is enabled now. The intent's contents are never read.
 */
package com.galdarix.uhome.uplus.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.manager.BluetoothManager;

public class BluetoothReceiver extends BroadcastReceiver{
    private static final String TAG = "BluetoothReceiver";
    
    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();  
        // On a device with no Bluetooth adapter this is null, and nothing is forwarded.
        if(mBluetoothAdapter != null) {
            BluetoothManager bm = BluetoothManager.getInstance();
            BluetoothManager.OnBluetoothStateReceiver mOnBluetoothStateReceiver = bm.getOnBluetoothStateReceiver();
            if(mOnBluetoothStateReceiver != null) {
                mOnBluetoothStateReceiver.onBluetoothStateChanged(mBluetoothAdapter.isEnabled());
            }
        }
    }

}
