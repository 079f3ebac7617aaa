package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;

import io.reactivex.functions.Consumer;

/**
 * Error consumer for the connection-state stream, forwarding the Throwable with the caller's
 * UpCommonCallback.
 */
final /* synthetic */ class WifiDeviceToolkitImpl$$Lambda$8 implements Consumer {
    private final WifiDeviceToolkitImpl arg$1;
    private final UpCommonCallback arg$2;

    private WifiDeviceToolkitImpl$$Lambda$8(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        this.arg$1 = wifiDeviceToolkitImpl;
        this.arg$2 = upCommonCallback;
    }

    public static Consumer lambdaFactory$(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        return new WifiDeviceToolkitImpl$$Lambda$8(wifiDeviceToolkitImpl, upCommonCallback);
    }

    /**
     * RxJava errors always arrive as Throwable, so this cast cannot fail.
     */
    public void accept(Object obj) throws Exception {
        WifiDeviceToolkitImpl._lambda$getConnectionState$7(this.arg$1, this.arg$2, (Throwable) obj);
    }
}
