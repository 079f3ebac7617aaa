/*
 * Exposes the SDK's system capability manager through uSDKSystemCapabilityManagerDelegate: the two
 * getters convert the Wi-Fi and BLE scan states with PackUsdkHelper.convertToUpDeviceScanState,
 * and the four pause and resume methods forward unchanged. The shared instance is fetched on each
 * call, so this class holds no state of its own.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpDeviceScanState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.uSDKSystemCapabilityManagerDelegate;
import com.galdarix.uhome.usdk.api.uSDKSystemCapabilityManager;

public class PackUSDKSystemCapabilityManager implements uSDKSystemCapabilityManagerDelegate {
    @Override
    public UpDeviceScanState getWifiScanState() {
        return PackUsdkHelper.convertToUpDeviceScanState(uSDKSystemCapabilityManager.sharedInstance().getWifiScanState());

    }

    @Override
    public UpDeviceScanState getBleScanState() {
        return PackUsdkHelper.convertToUpDeviceScanState(uSDKSystemCapabilityManager.sharedInstance().getBleScanState());
    }

    @Override
    public void bleScanPause() {
        // Pausing and resuming are separate forwarded calls; this wrapper does not track whether
        // scanning is currently paused, so a pause and its matching resume must be paired by the
        // caller.
        uSDKSystemCapabilityManager.sharedInstance().bleScanPause();
    }

    @Override
    public void bleScanResume() {
        uSDKSystemCapabilityManager.sharedInstance().bleScanResume();
    }

    @Override
    public void wifiScanPause() {
        uSDKSystemCapabilityManager.sharedInstance().wifiScanPause();
    }

    @Override
    public void wifiScanResume() {
        uSDKSystemCapabilityManager.sharedInstance().wifiScanResume();
    }
}
