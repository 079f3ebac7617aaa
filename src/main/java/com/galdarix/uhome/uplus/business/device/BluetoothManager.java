/*
 * Holds one process-wide slot for a Bluetooth state callback, which BluetoothReceiver reads to
 * push adapter on/off changes to the last registered listener; setting replaces any earlier
 * callback and removing clears it, so later changes go nowhere.
 */
package com.galdarix.uhome.uplus.business.device;

public class BluetoothManager {
    private static BluetoothManager mBluetoothManager;
    private OnBluetoothStateReceiver mOnBluetoothStateReceiver;

    private BluetoothManager() {

    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public synchronized static BluetoothManager getInstance() {
        if (mBluetoothManager == null) {
            mBluetoothManager = new BluetoothManager();
        }
        return mBluetoothManager;
    }

    public OnBluetoothStateReceiver getOnBluetoothStateReceiver() {
        return mOnBluetoothStateReceiver;
    }

    public void removeOnBluetoothStateReceiver() {
        this.mOnBluetoothStateReceiver = null;
    }

    public void setOnBluetoothStateReceiver(OnBluetoothStateReceiver onBluetoothStateReceiver) {
        this.mOnBluetoothStateReceiver = onBluetoothStateReceiver;
    }

    public interface OnBluetoothStateReceiver {
        void onBluetoothStateChanged(boolean isOpen);
    }
}
