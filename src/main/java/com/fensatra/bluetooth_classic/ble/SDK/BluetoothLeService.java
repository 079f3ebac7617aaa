/*
 * Keeps one current Device and opens, disconnects and closes its GATT connection, while the
 * Device's own GATT callback carries the traffic. Clients bind through LocalBinder, call
 * initialize to take the adapter, set the device and the callback in either order (each setter
 * hands the callback to the device), and call connect last. Other code can ask for a device's GATT
 * to be closed by sending message 0 with that Device to the handler. Unbinding closes the current
 * device's GATT.
 */
package com.fensatra.bluetooth_classic.ble.SDK;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.IDeviceServiceCallback;

/**
 * Bound service that holds the GATT connection of the current Device. The Device's own GATT
 * callback handles the traffic; a Device that reports a drop (message 0) has its GATT closed here.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";

    public BluetoothAdapter mBluetoothAdapter;
    private IDeviceServiceCallback mCallback;
    private Device mDevice;
    private final IBinder mBinder = new LocalBinder();

    /**
     * Runs on the main looper, so closing for message 0 happens on the main thread whatever thread
     * sent it; other message codes, and objects that are not a Device, are ignored.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.obj instanceof Device) {
                closeGatt((Device) msg.obj);
            }
        }
    };

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /** Takes the adapter of the system Bluetooth manager; false when the phone has none. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) return false;
        mBluetoothAdapter = manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    public void setCallback(IDeviceServiceCallback callback) {
        mCallback = callback;
        if (mDevice != null) mDevice.setCallback(callback);
    }

    public void setDevice(Device device) {
        mDevice = device;
        if (device != null) device.setCallback(mCallback);
    }

    /** Opens a GATT connection to the address for the Device set last. */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null || mDevice == null) {
            Log.w(TAG, "connect: adapter, address or device missing");
            return false;
        }
        BluetoothDevice remote;
        try {
            remote = mBluetoothAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "connect: bad address " + address);
            return false;
        }
        // Closes any GATT the Device still holds before opening a new one, so a second connect
        // does not leave the earlier connection open.
        closeGatt(mDevice);
        // autoConnect is false, so Android makes one direct attempt instead of waiting for the
        // device to come in range; the outcome arrives through the Device's callback, and true
        // here only means the request was made.
        BluetoothGatt gatt = remote.connectGatt(this, false, mDevice.getmGattCallback());
        mDevice.setMyBluetoothGatt(gatt);
        return gatt != null;
    }

    public void disconnect(AbstractDevice device) {
        if (device instanceof Device) {
            BluetoothGatt gatt = ((Device) device).getMyBluetoothGatt();
            if (gatt != null) gatt.disconnect();
        }
    }

    public void close() {
        if (mDevice != null) closeGatt(mDevice);
    }

    private void closeGatt(Device device) {
        BluetoothGatt gatt = device.getMyBluetoothGatt();
        if (gatt != null) {
            gatt.close();
            device.setMyBluetoothGatt(null);
        }
    }
}
