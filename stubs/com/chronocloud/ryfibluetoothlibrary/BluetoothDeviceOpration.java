// Stand-in for the ChronoCloud RyFit scale library (com.chronocloud.ryfibluetoothlibrary, a vendor
// jar that no registry serves): the scale scan. It runs a plain Bluetooth LE scan on the default
// adapter and hands every result to the callback; without an adapter it finds nothing.
package com.chronocloud.ryfibluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.chronocloud.ryfibluetoothlibrary.listener.BlueScaleCallBack;

public class BluetoothDeviceOpration {
    private final Context context;
    private BluetoothAdapter.LeScanCallback scanCallback;

    public BluetoothDeviceOpration(Context context) {
        this.context = context;
    }

    public void startScan(final BlueScaleCallBack callBack) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        stopScan();
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                callBack.onLeScan(device, rssi, scanRecord);
            }
        };
        adapter.startLeScan(scanCallback);
    }

    public void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && scanCallback != null) {
            adapter.stopLeScan(scanCallback);
        }
        scanCallback = null;
    }
}
