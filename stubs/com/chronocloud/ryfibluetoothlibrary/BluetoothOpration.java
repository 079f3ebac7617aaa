// Stand-in for the ChronoCloud RyFit scale library (com.chronocloud.ryfibluetoothlibrary, a vendor
// jar that no registry serves): the connection to one scale. The scale's own protocol is not stood
// in: connect() keeps the device and reports nothing, and the user and guest-mode commands go
// nowhere, since no scale answers here (the callers time out); disconnect() reports onDisconnected
// to the callbacks when a device was connected.
package com.chronocloud.ryfibluetoothlibrary;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.chronocloud.ryfibluetoothlibrary.listener.BluetoothOprationCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothOpration {
    private final Context context;
    private final List<BluetoothOprationCallback> callbacks = new CopyOnWriteArrayList<>();
    private BluetoothDevice device;

    public BluetoothOpration(Context context) {
        this.context = context;
    }

    public void addBluetoothOprationCallback(BluetoothOprationCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeBluetoothOprationCallback(BluetoothOprationCallback callback) {
        callbacks.remove(callback);
    }

    public void connect(BluetoothDevice device) {
        this.device = device;
    }

    public void disconnect() {
        if (device == null) {
            return;
        }
        device = null;
        for (BluetoothOprationCallback callback : callbacks) {
            callback.onDisconnected(context, new Intent());
        }
    }

    public void selectUserScale(String number, String height, String age, String sex) {
    }

    public void selectUserScale(String number) {
    }

    public void deleteUserScale(String number) {
    }

    public void pureGestMode() {
    }

    public void quitPureGuestMode() {
    }
}
