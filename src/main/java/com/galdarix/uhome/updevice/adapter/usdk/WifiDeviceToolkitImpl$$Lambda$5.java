package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Bridges the SDK result of detachDevice, carrying the caller's UpCommonCallback for the static
 * handler.
 */
final /* synthetic */ class WifiDeviceToolkitImpl$$Lambda$5 implements IuSDKCallback {
    private final WifiDeviceToolkitImpl arg$1;
    private final UpCommonCallback arg$2;

    private WifiDeviceToolkitImpl$$Lambda$5(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        this.arg$1 = wifiDeviceToolkitImpl;
        this.arg$2 = upCommonCallback;
    }

    public static IuSDKCallback lambdaFactory$(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        return new WifiDeviceToolkitImpl$$Lambda$5(wifiDeviceToolkitImpl, upCommonCallback);
    }

    /**
     * Same shape as Lambda$4 but routed to the detachDevice handler; mixing the two would report
     * attach results as detach ones.
     */
    public void onCallback(uSDKErrorConst usdkerrorconst) {
        WifiDeviceToolkitImpl._lambda$detachDevice$4(this.arg$1, this.arg$2, usdkerrorconst);
    }
}
