/*
 * Declares the newer scanner API. Listeners register on the shared scanner, and scans start or
 * stop synchronously with a uSDKError result, optionally limited by a ScanConfig. Stopping a
 * single ConfigType reports through a callback, and externally obtained BLE and SoftAP results can
 * be fed in to become ConfigurableDevice objects.
 */
package com.galdarix.uhome.usdk.scanner;

import android.bluetooth.le.ScanResult;

import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.List;

public interface DeviceScannerV2 {

    static DeviceScannerV2 sharedScanner() {
        // DeviceScanner checks isScanning on this same open() result before starting its own
        // search.
        return DeviceScannerV2Impl.open();
    }

    void addListener(IDeviceScannerListenerV2 listener);

    boolean containsListener(IDeviceScannerListenerV2 listener);

    boolean removeListener(IDeviceScannerListenerV2 listener);

    /**
     * 开始扫描可配置设备
     */
    uSDKError startScanConfigurableDevice();

    /**
     * 按指定扫描配置开始扫描可配置设备
     */
    uSDKError startScanConfigurableDevice(ScanConfig config);

    uSDKError stopScanConfigurableDevice();

    /**
     * 停止扫描指定配置类型的设备
     */
    void stopScanCertainConfigurableDevice(ConfigType configType, ICallback<Void> callback);


    /**
     * 获取已搜索到的设备列表
     */
    List<ConfigurableDevice> getDiscoveredDevices();


    /**
     * 处理 BLE 扫描结果
     */
    void onBleScanResult(ScanResult scanResult, ICallback<ConfigurableDevice> callback);

    /**
     * 处理 Wi-Fi (SoftAP) 扫描结果
     */
    void onApScanResult(String originalSsid, String bssid, ICallback<ConfigurableDevice> callback);
}
