// Stand-in for the Realtek Bluetooth core SDK (com.realsil.sdk.core), which no registry serves:
// results of LeScannerPresenter. States: 0 idle, 2 scanning.
package com.realsil.sdk.core.bluetooth.scanner;

public abstract class ScannerCallback {

    public void onNewDevice(ExtendedBluetoothDevice device) {
    }

    public void onScanStateChanged(int state) {
    }
}
