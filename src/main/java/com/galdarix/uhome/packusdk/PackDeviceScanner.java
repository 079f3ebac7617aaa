/*
 * Starts a configurable-device scan on the DeviceScanner singleton and relays its completion
 * result, converted from uSDKErrorConst by PackUsdkHelper.convertErrorStatus, to the caller's
 * delegate callback.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.updevice.toolkit.usdk.delegate.DeviceScannerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkCallbackDelegate;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.scanner.DeviceScanner;

public class PackDeviceScanner implements DeviceScannerDelegate {
    @Override
    public void startScanConfigurableDevice(final IuSdkCallbackDelegate iuSdkCallbackDelegate) {
        DeviceScanner.getSingleInstance().startScanConfigurableDevice(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst usdkec) {
                // A null delegate still starts the scan; the result is simply dropped when the
                // callback fires.
                if (iuSdkCallbackDelegate != null) {
                    iuSdkCallbackDelegate.onCallback(PackUsdkHelper.convertErrorStatus(usdkec));
                }
            }
        });
    }
}
