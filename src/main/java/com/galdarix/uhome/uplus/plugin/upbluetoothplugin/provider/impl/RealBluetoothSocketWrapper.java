/*
 * Forwards each BluetoothSocketWrapper call unchanged to the single BluetoothSocket given at
 * construction; it keeps no state of its own.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.impl;

import android.bluetooth.BluetoothSocket;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothSocketWrapper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The system's classic Bluetooth socket behind BluetoothSocketWrapper.
 */
public class RealBluetoothSocketWrapper implements BluetoothSocketWrapper {

    private final BluetoothSocket bluetoothSocket;

    public RealBluetoothSocketWrapper(BluetoothSocket bluetoothSocket) {
        this.bluetoothSocket = bluetoothSocket;
    }

    @Override
    public void connect() throws IOException {
        // Blocks until the connection is made or fails with an IOException, as
        // BluetoothSocket.connect does.
        bluetoothSocket.connect();
    }

    @Override
    public void close() throws IOException {
        // Closing the platform socket also makes a call blocked on it in another thread throw.
        bluetoothSocket.close();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return bluetoothSocket.getOutputStream();
    }

    @Override
    public boolean isConnected() {
        return bluetoothSocket.isConnected();
    }
}
