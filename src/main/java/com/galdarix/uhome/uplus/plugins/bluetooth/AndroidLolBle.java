/*
 * Runs BLE scanning through the platform BluetoothLeScanner and hands each result to the inherited
 * onDeviceFound, leaving the rest of the device work to AndroidBle. startLeScan builds one
 * service-UUID filter per requested UUID, or none when given null, and scans in low-latency mode.
 * stopLeScan stops the scan tied to the same callback object, so both methods must share the one
 * scanCallback field.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The system stack from Lollipop (API 21) on: scans with BluetoothLeScanner, one ScanFilter per
 * service UUID; GATT work is AndroidBle's.
 */
@TargetApi(21)
@SuppressLint("MissingPermission")
public class AndroidLolBle extends AndroidBle {

    /**
     * Kept as one field because the scanner identifies a running scan by its callback instance; a
     * different callback passed to stopScan would not stop it.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A result may carry no scan record, and then null is passed on in place of the raw
            // bytes.
            onDeviceFound(result.getDevice(), result.getRssi(),
                    result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results are replayed one at a time through onScanResult, so both paths reach
            // onDeviceFound the same way.
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            UpPluginLog.logger().info("AndroidLolBle onScanFailed errorCode={}", errorCode);
        }
    };

    public AndroidLolBle(Context context) {
        super(context);
    }

    @Override
    protected boolean startLeScan(UUID[] serviceUuids) {
        // Without a scanner the scan is reported as not started; the platform gives no scanner
        // while Bluetooth is off, and a null adapter field gives none either.
        BluetoothLeScanner scanner = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        List<ScanFilter> filters = null;
        // With null UUIDs the filter list stays null and the scan reports every advertiser.
        if (serviceUuids != null) {
            filters = new ArrayList<>();
            for (UUID uuid : serviceUuids) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(filters, settings, scanCallback);
        return true;
    }

    @Override
    protected void stopLeScan() {
        BluetoothLeScanner scanner = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }
}
