package com.galdarix.uhome.search.scan.dispatch.monitor;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

/**
 * Watches the Bluetooth switch while the scanner runs and publishes each change as the UHomeMq topic
 * "TopicBLEState", carrying the BluetoothAdapter state as Integer; DeviceDispatcher drops the BLE,
 * ADV and mesh results when it reads STATE_OFF. The receiver is registered by the first register
 * call and removed by the matching last unregister call.
 */
public final class ScanMonitor {

    static final String TOPIC_BLE_STATE = "TopicBLEState";

    private static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                UHomeMq.obtainTopic(TOPIC_BLE_STATE).obj(state).send();
            }
        }
    };

    private static int registered;

    private ScanMonitor() {
    }

    public static synchronized void register(Context context) {
        if (registered++ > 0) {
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.getApplicationContext().registerReceiver(RECEIVER, filter);
    }

    public static synchronized void unregister(Context context) {
        if (registered == 0 || --registered > 0) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(RECEIVER);
    }
}
