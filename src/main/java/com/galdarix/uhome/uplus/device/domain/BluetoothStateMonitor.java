/*
 * Holds one process-wide listener slot for Bluetooth on/off changes. Callers set or remove the
 * listener, and BluetoothReceiver reads it on each broadcast. Setting a listener replaces the
 * previous one rather than adding to it, so only the latest caller is notified.
 */
package com.galdarix.uhome.uplus.device.domain;

public class BluetoothStateMonitor {
    public interface OnBluetoothStateReceiver {
        public void onBluetoothStateChanged(boolean bluetoothIsEnable);
    }

    private OnBluetoothStateReceiver mOnBluetoothStateReceiver;

    private static BluetoothStateMonitor sInstance;

    private BluetoothStateMonitor() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized BluetoothStateMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothStateMonitor();
        }
        return sInstance;
    }

    public OnBluetoothStateReceiver getOnBluetoothStateReceiver() {
        return mOnBluetoothStateReceiver;
    }

    public void removeOnBluetoothStateReceiver() {
        this.mOnBluetoothStateReceiver = null;
    }

    public void setOnBluetoothStateReceiver(
            OnBluetoothStateReceiver onBluetoothStateReceiver) {
        this.mOnBluetoothStateReceiver = onBluetoothStateReceiver;
    }
}
