/*
 * Callback for BLE scan results (address, name, raw advertisement, RSSI) and scan failures.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener;

/**
 * ble 的扫描监听器
 */
public interface BleScanCallback {

    void onScanResult(String mac, String name, byte[] broadcastData, int rssi);

    void onScanFailed(int errorCode);

}
