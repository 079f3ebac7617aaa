package com.galdarix.uhome.ble.hal;

/**
 * One answer of a BLE scan: code 0 with the device found, or an error code with no device.
 */
public interface ScanListener {

    void onResp(int code, String address, String name, int rssi, byte[] scanRecord);
}
