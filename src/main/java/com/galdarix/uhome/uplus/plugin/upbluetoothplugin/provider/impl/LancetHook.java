/*
 * Holds a Lancet @Proxy for BluetoothLeScanner.startScan, which Lancet substitutes for matching
 * startScan calls during the build. BluetoothAdapterProviderImpl also calls it directly to start
 * its scans.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.impl;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.hook.ShowDialogUtil;
import com.galdarix.uhome.uplus.log.Log;

import java.util.List;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class LancetHook {
    /**
     * Private so the class serves only as a holder for the static proxy.
     */
    private LancetHook() {
    }

    // Wraps BluetoothLeScanner.startScan; on a missing BLUETOOTH_SCAN permission a dialog is shown before rethrowing.
    @Proxy("startScan")
    @TargetClass("android.bluetooth.le.BluetoothLeScanner")
    static void startScan(BluetoothLeScanner bluetoothLeScanner,
             List<ScanFilter> filters, ScanSettings settings, ScanCallback scanCallback) {
        try {
            bluetoothLeScanner.startScan(filters,settings,scanCallback);
        }catch (Exception e){
            String message = e.getMessage();
            // Only a SecurityException whose message names BLUETOOTH_SCAN triggers patchMessage;
            // other exceptions, and null or empty messages, are just logged.
            if (e instanceof SecurityException && !TextUtils.isEmpty(message)
                    && message.contains("android.permission.BLUETOOTH_SCAN")) {
                ShowDialogUtil.patchMessage();
            }
            Log.logger().error("BluetoothAdapterTool Exception=" + e);
            // Rethrown after logging, so the caller's scan still fails even after the dialog path
            // runs.
            throw e;
        }
    }
}
