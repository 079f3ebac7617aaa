/*
 * Pauses, resumes and queries Wi-Fi and BLE scanning separately, each with its own
 * UpDeviceScanState.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

public interface uSDKSystemCapabilityManagerDelegate {
    void wifiScanPause();

    void wifiScanResume();

    UpDeviceScanState getWifiScanState();

    void bleScanPause();

    void bleScanResume();

    UpDeviceScanState getBleScanState();
}
