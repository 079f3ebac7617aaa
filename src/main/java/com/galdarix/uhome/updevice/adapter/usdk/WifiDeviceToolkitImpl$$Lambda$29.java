package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKConfigCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Bridges an SDK config callback for configDeviceWithoutPassword, keeping the toolkit and the
 * caller's callback for the static handler.
 */
final /* synthetic */ class WifiDeviceToolkitImpl$$Lambda$29 implements IuSDKConfigCallback {
    private final WifiDeviceToolkitImpl arg$1;
    private final UpCommonCallback arg$2;

    private WifiDeviceToolkitImpl$$Lambda$29(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        this.arg$1 = wifiDeviceToolkitImpl;
        this.arg$2 = upCommonCallback;
    }

    public static IuSDKConfigCallback lambdaFactory$(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        return new WifiDeviceToolkitImpl$$Lambda$29(wifiDeviceToolkitImpl, upCommonCallback);
    }

    /**
     * Device and error are forwarded in the SDK's order, after arg$1 and arg$2.
     */
    public void onConfigCallback(uSDKDevice usdkdevice, uSDKErrorConst usdkerrorconst) {
        WifiDeviceToolkitImpl._lambda$configDeviceWithoutPassword$28(this.arg$1, this.arg$2, usdkdevice, usdkerrorconst);
    }
}
