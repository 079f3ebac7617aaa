package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Unlike the other IuSDKCallback bridges, this one carries a SmartLinkDeviceInfoCallback rather
 * than an UpCommonCallback.
 */
final /* synthetic */ class WifiDeviceToolkitImpl$$Lambda$31 implements IuSDKCallback {
    private final WifiDeviceToolkitImpl arg$1;
    private final SmartLinkDeviceInfoCallback arg$2;

    private WifiDeviceToolkitImpl$$Lambda$31(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, SmartLinkDeviceInfoCallback smartLinkDeviceInfoCallback) {
        this.arg$1 = wifiDeviceToolkitImpl;
        this.arg$2 = smartLinkDeviceInfoCallback;
    }

    public static IuSDKCallback lambdaFactory$(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, SmartLinkDeviceInfoCallback smartLinkDeviceInfoCallback) {
        return new WifiDeviceToolkitImpl$$Lambda$31(wifiDeviceToolkitImpl, smartLinkDeviceInfoCallback);
    }

    /**
     * The scan-start error code goes to _lambda$startScanDevice$30 together with that callback.
     */
    public void onCallback(uSDKErrorConst usdkerrorconst) {
        WifiDeviceToolkitImpl._lambda$startScanDevice$30(this.arg$1, this.arg$2, usdkerrorconst);
    }
}
