/*
 * Reacts to a dropped classic Bluetooth link by asking the classic manager to close the socket
 * connection for the disconnected device's MAC address; all other actions are only logged.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothClassicManager;

public class ClassicConnectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.logger().debug("ClassicConnectReceiver onReceive action is {}", action);
        // Only ACL disconnection is handled. equals is called on the constant, so a null action
        // simply fails the test.
        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // When EXTRA_DEVICE is missing, nothing is closed.
            if (null != device) {
                String address = device.getAddress();
                Log.logger().debug("ClassicConnectReceiver receive disconnect mac is {}", address);
                BluetoothClassicManager.getInstance().closeSocketConnect(address);
            }
        }
    }
}
