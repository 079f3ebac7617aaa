package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Bridges a plain SDK result callback from detachDeviceToolkit back to the toolkit, carrying the
 * caller's UpCommonCallback.
 */
final /* synthetic */ class WifiDeviceToolkitImpl$$Lambda$3 implements IuSDKCallback {
    private final WifiDeviceToolkitImpl arg$1;
    private final UpCommonCallback arg$2;

    private WifiDeviceToolkitImpl$$Lambda$3(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        this.arg$1 = wifiDeviceToolkitImpl;
        this.arg$2 = upCommonCallback;
    }

    public static IuSDKCallback lambdaFactory$(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        return new WifiDeviceToolkitImpl$$Lambda$3(wifiDeviceToolkitImpl, upCommonCallback);
    }

    /**
     * Only an error code arrives here; no device or data is passed on.
     */
    public void onCallback(uSDKErrorConst usdkerrorconst) {
        WifiDeviceToolkitImpl._lambda$detachDeviceToolkit$2(this.arg$1, this.arg$2, usdkerrorconst);
    }
}
