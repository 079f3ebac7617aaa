// Stand-in for the Realtek Bluetooth core SDK (com.realsil.sdk.core), which no registry serves: runs
// a BLE scan through the platform's BluetoothLeScanner with the params' service filters, reports each
// device to the ScannerCallback and ends the scan after the scan period (state 2 scanning, 0 idle).
// Without an adapter or scanner, scanDevice(true) returns false.
package com.realsil.sdk.core.bluetooth.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.realsil.sdk.core.bluetooth.scanner.compat.CompatScanFilter;

import java.util.ArrayList;
import java.util.List;

public class LeScannerPresenter {

    private static final int STATE_IDLE = 0;
    private static final int STATE_SCANNING = 2;

    private final Context context;
    private final ScannerCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScannerParams params;
    private BluetoothLeScanner scanner;
    private boolean scanning;

    private final Runnable stopTask = () -> scanDevice(false);

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            callback.onNewDevice(new ExtendedBluetoothDevice(result.getDevice(), new SpecScanRecord(result.getScanRecord())));
        }

        @Override
        public void onScanFailed(int errorCode) {
            stop();
        }
    };

    public LeScannerPresenter(Context context, ScannerParams params, ScannerCallback callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    public void setScannerParams(ScannerParams params) {
        this.params = params;
    }

    public synchronized boolean scanDevice(boolean enable) {
        if (!enable) {
            stop();
            return true;
        }
        if (scanning) {
            return true;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        List<ScanFilter> filters = new ArrayList<>();
        if (params.getScanFilters() != null) {
            for (CompatScanFilter filter : params.getScanFilters()) {
                filters.add(new ScanFilter.Builder().setServiceUuid(filter.getServiceUuid()).build());
            }
        }
        scanner.startScan(filters, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        scanning = true;
        callback.onScanStateChanged(STATE_SCANNING);
        handler.postDelayed(stopTask, params.getScanPeriod());
        return true;
    }

    public void onDestroy() {
        stop();
    }

    private synchronized void stop() {
        handler.removeCallbacks(stopTask);
        if (!scanning) {
            return;
        }
        scanning = false;
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        callback.onScanStateChanged(STATE_IDLE);
    }
}
