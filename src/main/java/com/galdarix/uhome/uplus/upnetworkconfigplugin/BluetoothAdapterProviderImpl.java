package com.galdarix.uhome.uplus.upnetworkconfigplugin;

import android.bluetooth.BluetoothAdapter;

public class BluetoothAdapterProviderImpl implements BluetoothAdapterProvider {

    private BluetoothAdapter bluetoothAdapter;

    public BluetoothAdapterProviderImpl() {
        // This can be null when the device has no Bluetooth, so every method checks it.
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
        // Returns false with no adapter. With an adapter, an exception from enabling is rethrown
        // rather than returned as false.
        return bluetoothAdapter != null && BluetoothAdapterProviderImpl$_lancet.com_galdarix_uhome_uplus_hook_BluetoothAdapterTool_enable(bluetoothAdapter);
    }

    @Override
    public void startScan(BluetoothAdapter.LeScanCallback callback) {
        // Without an adapter, scan start and stop are skipped, so the caller gets neither results
        // nor an error.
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
}
