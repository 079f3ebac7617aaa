package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Bridges the SDK result of attachDevice to the toolkit's static handler, carrying the caller's
 * UpCommonCallback.
 */
final /* synthetic */ class WifiDeviceToolkitImpl$$Lambda$4 implements IuSDKCallback {
    private final WifiDeviceToolkitImpl arg$1;
    private final UpCommonCallback arg$2;

    private WifiDeviceToolkitImpl$$Lambda$4(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        this.arg$1 = wifiDeviceToolkitImpl;
        this.arg$2 = upCommonCallback;
    }

    public static IuSDKCallback lambdaFactory$(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        return new WifiDeviceToolkitImpl$$Lambda$4(wifiDeviceToolkitImpl, upCommonCallback);
    }

    /**
     * Each call forwards one error code; the instance holds only the two values given to
     * lambdaFactory$.
     */
    public void onCallback(uSDKErrorConst usdkerrorconst) {
        WifiDeviceToolkitImpl._lambda$attachDevice$3(this.arg$1, this.arg$2, usdkerrorconst);
    }
}
