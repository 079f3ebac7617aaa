package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKConfigCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * A second config-callback bridge for configDeviceWithoutPassword. It differs from Lambda$29 only
 * in the handler it calls.
 */
final /* synthetic */ class WifiDeviceToolkitImpl$$Lambda$30 implements IuSDKConfigCallback {
    private final WifiDeviceToolkitImpl arg$1;
    private final UpCommonCallback arg$2;

    private WifiDeviceToolkitImpl$$Lambda$30(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        this.arg$1 = wifiDeviceToolkitImpl;
        this.arg$2 = upCommonCallback;
    }

    public static IuSDKConfigCallback lambdaFactory$(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        return new WifiDeviceToolkitImpl$$Lambda$30(wifiDeviceToolkitImpl, upCommonCallback);
    }

    /**
     * Routes to _lambda$configDeviceWithoutPassword$29, so swapping it with Lambda$29 would change
     * which path receives the result.
     */
    public void onConfigCallback(uSDKDevice usdkdevice, uSDKErrorConst usdkerrorconst) {
        WifiDeviceToolkitImpl._lambda$configDeviceWithoutPassword$29(this.arg$1, this.arg$2, usdkdevice, usdkerrorconst);
    }
}
