/*
 * Callback contract for incoming BLE data, in raw or plain form.
 */
package com.galdarix.uhome.control.local.api;

public interface BleDataListener {

    void onRawData(String devId, int moduleCode, int operationId, byte[] data);

    void onDataReceived(String devId, byte[] data);
}
