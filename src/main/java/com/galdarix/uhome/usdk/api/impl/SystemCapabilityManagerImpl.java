/*
 * Reports the Wi-Fi and BLE scan states and pauses or resumes each kind of scanning by delegating
 * to DeviceScanManager and BleScanner. It holds no state of its own and is reached through one
 * shared instance.
 */
package com.galdarix.uhome.usdk.api.impl;

import com.galdarix.uhome.ble.hal.scan.BleScanner;
import com.galdarix.uhome.search.api.DeviceScanManager;
import com.galdarix.uhome.usdk.api.uSDKSystemCapabilityManager;
import com.galdarix.uhome.usdk.base.api.ScanState;

public class SystemCapabilityManagerImpl implements uSDKSystemCapabilityManager {

    public static uSDKSystemCapabilityManager getInstance() {
        return SystemCapabilityManagerImpl.SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, and the JVM runs its initializer
     * once, so every caller gets the same instance.
     */
    private static class SingletonHolder {
        private static final SystemCapabilityManagerImpl INSTANCE = new SystemCapabilityManagerImpl();
    }

    @Override
    public ScanState getWifiScanState() {
        return DeviceScanManager.getInstance().getScanState();
    }

    @Override
    public ScanState getBleScanState() {
        return BleScanner.getInstance().getScanState();
    }

    @Override
    public void bleScanPause() {
         // BLE pause calls the scanner's clear() and BLE resume calls its cancel().
         BleScanner.getInstance().clear();
    }

    @Override
    public void bleScanResume() {
         BleScanner.getInstance().cancel();
    }

    @Override
    public void wifiScanPause() {
        // Wi-Fi pause releases the scan service and Wi-Fi resume resets it.
        DeviceScanManager.getInstance().releaseService();

    }

    @Override
    public void wifiScanResume() {
        DeviceScanManager.getInstance().resetService();
    }
}
