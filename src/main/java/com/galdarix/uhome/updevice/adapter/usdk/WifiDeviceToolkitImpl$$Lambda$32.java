package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Bridges the SDK stop-scan result to the toolkit, keeping the caller's UpCommonCallback for the
 * static handler.
 */
final /* synthetic */ class WifiDeviceToolkitImpl$$Lambda$32 implements IuSDKCallback {
    private final WifiDeviceToolkitImpl arg$1;
    private final UpCommonCallback arg$2;

    private WifiDeviceToolkitImpl$$Lambda$32(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        this.arg$1 = wifiDeviceToolkitImpl;
        this.arg$2 = upCommonCallback;
    }

    public static IuSDKCallback lambdaFactory$(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        return new WifiDeviceToolkitImpl$$Lambda$32(wifiDeviceToolkitImpl, upCommonCallback);
    }

    /**
     * Only the error code is passed on; the instance adds no state of its own.
     */
    public void onCallback(uSDKErrorConst usdkerrorconst) {
        WifiDeviceToolkitImpl._lambda$stopScanDevice$31(this.arg$1, this.arg$2, usdkerrorconst);
    }
}
