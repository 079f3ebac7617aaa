/*
 * Declares a scanner that is fed from outside with raw BLE records and SoftAP SSID/BSSID pairs,
 * which it can validate or turn into ConfigurableDevice results delivered through an ICallback;
 * setSDKInfo reports start-option problems as a uSDKError.
 */
package com.galdarix.uhome.usdk.scanner;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.galdarix.uhome.usdk.api.uSDKStartOptions;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public interface DevicePassiveScanner {

    /**
     * Returns whatever PassiveScannerImpl.getInstance() provides; the interface holds no instance
     * of its own.
     */
    static DevicePassiveScanner sharedScanner() {
        return PassiveScannerImpl.getInstance();
    }

    uSDKError setSDKInfo(uSDKStartOptions options);

    boolean validateBleDevice(ScanRecord scanRecord);

    boolean validateBleDevice(byte[] scanRecord);

    boolean validateAPDevice(String deviceSsid, String bssid);

    void onBleScanResult(ScanResult scanResult, ICallback<ConfigurableDevice> callback);

    /**
     * 处理 BLE 扫描结果
     */
    void onBleScanResult(String deviceMac, int rssi, byte[] scanRecord, ICallback<ConfigurableDevice> callback);

    /**
     * 处理 Wi-Fi (SoftAP) 扫描结果
     */
    void onApScanResult(String deviceSsid, String deviceMac, ICallback<ConfigurableDevice> callback);

}
