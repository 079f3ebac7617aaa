/*
 * Wraps BluetoothLeScanner.startScan so that failures are logged before propagating. A
 * SecurityException whose message names the BLUETOOTH_SCAN permission also triggers
 * ShowDialogUtil.patchMessage. The Lancet annotations mark this method as a proxy for startScan.
 */
package com.galdarix.uhome.ble.hal.scan2;

import android.Manifest;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.hook.ShowDialogUtil;
import com.galdarix.uhome.uplus.log.Log;

import java.util.List;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class BluetoothScanHook {

    private BluetoothScanHook() {
        //hide
    }

    @Proxy("startScan")
    @TargetClass(value = "android.bluetooth.le.BluetoothLeScanner")
    static void startScanProxy(BluetoothLeScanner leScanner, List filters, ScanSettings settings, ScanCallback callback) {
        try {
            leScanner.startScan(filters, settings, callback);
        } catch (Exception e) {
            String msg = e.getMessage();
            if (e instanceof SecurityException && !TextUtils.isEmpty(msg) && msg.contains(Manifest.permission.BLUETOOTH_SCAN)) {
                ShowDialogUtil.patchMessage();
            }
            Log.logger().error("BluetoothAdapterTool Exception=" + e);
            // Rethrowing compiles without a throws clause because the try block can throw only
            // unchecked exceptions. The catch in BleLeScanner.startNativeScan then reports the
            // start as failed.
            throw e;
        }
    }
}
