/*
 * Implements the provider over the default BluetoothAdapter, which is fetched once in the
 * constructor. A null adapter counts as missing Bluetooth: the checks return false and the scan
 * calls do nothing. Enabling goes through a helper that shows a dialog when a SecurityException
 * names the BLUETOOTH_CONNECT permission, then logs and rethrows.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.hook.ShowDialogUtil;
import com.galdarix.uhome.uplus.log.Log;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class BluetoothAdapterProviderImpl implements BluetoothAdapterProvider {

    /**
     * Null when the device reports no default adapter; it is never reassigned after construction.
     */
    private BluetoothAdapter bluetoothAdapter;

    public BluetoothAdapterProviderImpl() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public boolean isAvailable() {
        return bluetoothAdapter != null;
    }

    @Override
    public boolean isEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    @Override
    public boolean enable() {
        // With a null adapter the expression short-circuits to false and the helper is never
        // called.
        return bluetoothAdapter != null && _lancet.com_galdarix_uhome_uplus_hook_BluetoothAdapterTool_enable(bluetoothAdapter);
    }

    @Override
    public void startScan(BluetoothAdapter.LeScanCallback callback) {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(callback);
        }
    }

    @Override
    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(callback);
        }
    }

    private static final class _lancet {
        private _lancet() {
        }

        @Proxy("enable")
        @TargetClass(value = "android.bluetooth.BluetoothAdapter")
        static boolean com_galdarix_uhome_uplus_hook_BluetoothAdapterTool_enable(BluetoothAdapter adapter) {
            try {
                return adapter.enable();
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
}
