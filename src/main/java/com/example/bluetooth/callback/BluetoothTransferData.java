/*
 * Receives transferred data of type T and reports socket connection errors.
 */
package com.example.bluetooth.callback;

public interface BluetoothTransferData<T> {

    void onTransferData(T data);

    void onSocketConnectionError(Object errorInfo);
}
