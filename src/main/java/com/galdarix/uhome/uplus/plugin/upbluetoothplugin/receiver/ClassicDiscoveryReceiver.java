/*
 * Turns classic Bluetooth discovery and bonding broadcasts into calls on the
 * BluetoothClassicManager singleton: scan start, scan finish, bond-state change and each found
 * device. Before devices from the intent are handed on, they are wrapped in
 * RealBluetoothDeviceWrapper, so the manager receives the wrapper type rather than the raw
 * platform class. Any other action only produces the debug log.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothClassicManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.impl.RealBluetoothDeviceWrapper;

/**
 * 传统蓝牙的广播接收器
 */
public class ClassicDiscoveryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.logger().debug("ClassicDiscoveryReceiver onReceive action is {}", action);

        // TextUtils.equals accepts a null action, which then matches no branch and has no effect.
        if (TextUtils.equals(action, BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
            //开始扫描
            BluetoothClassicManager.getInstance().notifyDiscoveryStart();
        } else if (TextUtils.equals(action, BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            //扫描完成
            BluetoothClassicManager.getInstance().notifyDiscoveryFinish();
        } else if(TextUtils.equals(action, BluetoothDevice.ACTION_BOND_STATE_CHANGED)){
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // The wrapper is built from whatever EXTRA_DEVICE holds, and ACTION_FOUND below is
            // wrapped the same way.
            BluetoothClassicManager.getInstance().notifyBondStateChange(new RealBluetoothDeviceWrapper(device));
        } else if (TextUtils.equals(action, BluetoothDevice.ACTION_FOUND)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BluetoothClassicManager.getInstance().onDeviceFound(new RealBluetoothDeviceWrapper(device));
        }
    }
}
