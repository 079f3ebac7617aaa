package com.galdarix.uhome.uplus.binding.presentation.bluetooth.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.scan.ScanRealize;

/**
 * Plain stand-in for the Bluetooth scale/toothbrush scanner of the Bluetooth bind pages: it runs
 * the adapter's low-energy scan between startSearching and stopSearching and keeps the listener
 * the pages set. The vendor's advertisement format (which records are scales or toothbrushes and
 * where weight and user sit) is not in the tree, so no frame is decoded and the listener hears of
 * no device.
 */
public class BluetoothScanService {

    private static BluetoothScanService instance;

    private ScanRealize.OnBluetoothListener bluetoothListener;

    private boolean searching;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.logger().debug("BluetoothScanService.onLeScan: {} rssi={} (no frame decoded)",
                    device == null ? null : device.getAddress(), rssi);
        }
    };

    private BluetoothScanService() {
    }

    public static synchronized BluetoothScanService getInstanace() {
        if (instance == null) {
            instance = new BluetoothScanService();
        }
        return instance;
    }

    public void setBluetoothListener(ScanRealize.OnBluetoothListener listener) {
        this.bluetoothListener = listener;
    }

    public void startSearching() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !searching) {
            searching = adapter.startLeScan(scanCallback);
        }
    }

    public void stopSearching() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && searching) {
            adapter.stopLeScan(scanCallback);
        }
        searching = false;
    }
}
