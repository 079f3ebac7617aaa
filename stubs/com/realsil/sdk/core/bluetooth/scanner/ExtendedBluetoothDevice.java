// Stand-in for the Realtek Bluetooth core SDK (com.realsil.sdk.core), which no registry serves: a
// device a scan found, with its advertisement.
package com.realsil.sdk.core.bluetooth.scanner;

import android.bluetooth.BluetoothDevice;

public class ExtendedBluetoothDevice {

    public BluetoothDevice device;

    public SpecScanRecord specScanRecord;

    public ExtendedBluetoothDevice(BluetoothDevice device, SpecScanRecord specScanRecord) {
        this.device = device;
        this.specScanRecord = specScanRecord;
    }
}
