/*
 * Declares the RFCOMM socket operations for classic Bluetooth: connect, close, write through the
 * output stream, and check connection state.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider;

import java.io.IOException;
import java.io.OutputStream;

public interface BluetoothSocketWrapper {
    void connect() throws IOException;

    void close() throws IOException;

    OutputStream getOutputStream() throws IOException;

    boolean isConnected();
}
