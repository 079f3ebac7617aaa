/*
 * Wraps BLE scan start and Bluetooth enable calls through Lancet proxies: each runs the platform
 * call via Origin, and when it fails with a SecurityException naming the missing Bluetooth
 * permission, calls into ShowDialogUtil before logging and rethrowing.
 */
package com.galdarix.uhome.uplus.hook;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.log.Log;

import java.util.List;

import me.ele.lancet.base.Origin;
import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class BluetoothAdapterTool {

    @TargetClass("android.bluetooth.le.BluetoothLeScanner")
    @Proxy("startScan")
    public void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        try {
            Origin.callVoid();
        } catch (Exception e) {
            String message = e.getMessage();
            // The prompt needs a SecurityException with a non-empty message containing
            // BLUETOOTH_SCAN; any other exception is only logged.
            if (e instanceof SecurityException && !TextUtils.isEmpty(message) && message.contains("android.permission.BLUETOOTH_SCAN")) {
                ShowDialogUtil.patchMessage();
            }
            Log.logger().error("BluetoothAdapterTool Exception=" + e);
            // Rethrowing leaves the caller's failure handling unchanged; the hook only adds the
            // prompt and the log line.
            throw e;
        }
    }

    @TargetClass("android.bluetooth.BluetoothAdapter")
    @Proxy("enable")
    public boolean enable() {
        try {
            return (boolean) Origin.call();
        } catch (Exception e) {
            String message = e.getMessage();
            if (e instanceof SecurityException && !TextUtils.isEmpty(message) && message.contains("android.permission.BLUETOOTH_CONNECT")) {
                ShowDialogUtil.bleEnableDialog();
            }
            Log.logger().error("BluetoothAdapterTool enable Exception", e);
            throw e;
        }
    }
}
