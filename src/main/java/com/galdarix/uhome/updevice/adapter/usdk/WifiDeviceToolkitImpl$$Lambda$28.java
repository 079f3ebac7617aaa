package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApDeviceConfigInfoCallback;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Bridges the SDK soft-AP config-info callback to WifiDeviceToolkitImpl. arg$1 holds the toolkit
 * and arg$2 holds the caller's callback.
 */
final /* synthetic */ class WifiDeviceToolkitImpl$$Lambda$28 implements IuSDKSoftApDeviceConfigInfoCallback {
    private final WifiDeviceToolkitImpl arg$1;
    private final UpCommonCallback arg$2;

    private WifiDeviceToolkitImpl$$Lambda$28(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        this.arg$1 = wifiDeviceToolkitImpl;
        this.arg$2 = upCommonCallback;
    }

    public static IuSDKSoftApDeviceConfigInfoCallback lambdaFactory$(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        return new WifiDeviceToolkitImpl$$Lambda$28(wifiDeviceToolkitImpl, upCommonCallback);
    }

    /**
     * Both SDK arguments are forwarded as received, and nothing here checks them for null.
     */
    public void onSoftApDeviceConfigInfoCallback(uSDKErrorConst usdkerrorconst, uSDKDeviceConfigInfo usdkdeviceconfiginfo) {
        WifiDeviceToolkitImpl._lambda$getSoftApConfigInfo$27(this.arg$1, this.arg$2, usdkerrorconst, usdkdeviceconfiginfo);
    }
}
