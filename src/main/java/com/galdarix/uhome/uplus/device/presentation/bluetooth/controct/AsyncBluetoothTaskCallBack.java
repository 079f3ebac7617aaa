/*
 * Callback for an asynchronous task: success passes an untyped result, failed passes nothing.
 */
package com.galdarix.uhome.uplus.device.presentation.bluetooth.controct;

public interface AsyncBluetoothTaskCallBack {
    void success(Object obj);

    void failed();
}
