/*
 * Wraps BluetoothLeScanner.startScan: the scan starts as usual. If it throws a SecurityException
 * whose message mentions the BLUETOOTH_SCAN permission, ShowDialogUtil.patchMessage() runs before
 * the exception is logged and rethrown. BleScannerImpl calls it directly, and the Lancet
 * annotations mark it as a proxy for startScan.
 */
package com.galdarix.uhome.ble.hal.scan;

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

class BleScanLancetHook {
    private BleScanLancetHook() {
    }

    @Proxy("startScan")
    @TargetClass("android.bluetooth.le.BluetoothLeScanner")
    static void startScanHook(BluetoothLeScanner scanner, List filters, ScanSettings settings
            , ScanCallback callback) {
        try {
            scanner.startScan(filters, settings, callback);
        } catch (Exception e) {
            String message = e.getMessage();
            if (e instanceof SecurityException && !TextUtils.isEmpty(message)
                    && message.contains(Manifest.permission.BLUETOOTH_SCAN)) {
                ShowDialogUtil.patchMessage();
            }
            Log.logger().error("BluetoothAdapterTool Exception=" + e);
            // Compiles without a throws clause because the try block throws only unchecked
            // exceptions, and the caller still gets the original exception.
            throw e;
        }
    }
}
