/*
 * Empty hooks that a caller overrides to learn of broadcast, unprovisioned, proxy and identity
 * devices found while scanning, and of the scanner turning on or off.
 */
package com.realsil.sdk.mesh.scan;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;

public class MeshScanCallback {

    public void onBroadcastDeviceFound(ExtendedBluetoothDevice bluetoothDevice) {

    }

    public void onProvDeviceFound(ExtendedBluetoothDevice bluetoothDevice, byte[] uuid) {

    }

    public void onProxyDeviceFound(ExtendedBluetoothDevice bluetoothDevice, byte[] networkId) {

    }

    public void onIdentityDeviceFound(ExtendedBluetoothDevice bluetoothDevice, byte[] hash, byte[] random) {

    }

    public void onScanStateChanged(boolean on) {

    }
}
