/*
 * Listens for Bluetooth adapter state broadcasts and forwards each new state to the shared status
 * manager; every other action is logged and ignored.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

public class BluetoothStateBroadcastReceive extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        Log.logger().info("blue action={}", action);
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                //直接使用BluetoothAdapter.EXTRA_STATE获取
                final int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // If the intent lacks EXTRA_STATE, the value forwarded is 0, which matches none of
                // the adapter's STATE_ constants.
                notify(blueState);
                break;
            default:
                break;
        }
    }

    /**
     * 通知蓝牙状态变化
     * @param blueState 蓝牙状态
     */
    private void notify(final int blueState) {
        // The state is delivered through the BluetoothStatusManager singleton; this receiver keeps
        // no state of its own.
        BluetoothStatusManager.getInstance().notifyBluetoothStatusChanged(blueState);
    }

}
