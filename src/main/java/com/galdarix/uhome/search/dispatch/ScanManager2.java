/*
 * Scanning manager contract. It starts from a DeviceRequest and stops, each returning a uSDKError,
 * toggles enabling, and reports running state and current devices. It flushes after a delay with a
 * completion callback, and runs a scan that reports found devices through DeviceFoundCallback,
 * given an error code and a BLE backend.
 */
package com.galdarix.uhome.search.dispatch;

import com.galdarix.uhome.search.api.BleSearchBackend;
import com.galdarix.uhome.search.api.SearchErrorCodes;
import com.galdarix.uhome.search.scan.DeviceFoundCallback;
import com.galdarix.uhome.search.request.DeviceRequest;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.List;

public interface ScanManager2 {
    uSDKError stop();

    uSDKError startWithSettings(DeviceRequest request);

    void flushAfterDelay(int delay, ICallback<Void> callback);

    void scan(SearchErrorCodes errorCode, DeviceFoundCallback callback, BleSearchBackend backend);

    void setEnabled(boolean isEnabled);
    boolean isRunning();

    List<UHomeDeviceInfo> getDevices();
}
