package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.updevice.adapter.UpDeviceConnection;

import io.reactivex.functions.Consumer;

/**
 * Success consumer for the connection-state stream, passing each emitted UpDeviceConnection to the
 * handler with the caller's callback.
 */
final /* synthetic */ class WifiDeviceToolkitImpl$$Lambda$7 implements Consumer {
    private final WifiDeviceToolkitImpl arg$1;
    private final UpCommonCallback arg$2;

    private WifiDeviceToolkitImpl$$Lambda$7(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        this.arg$1 = wifiDeviceToolkitImpl;
        this.arg$2 = upCommonCallback;
    }

    public static Consumer lambdaFactory$(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, UpCommonCallback upCommonCallback) {
        return new WifiDeviceToolkitImpl$$Lambda$7(wifiDeviceToolkitImpl, upCommonCallback);
    }

    /**
     * The cast assumes the stream emits only UpDeviceConnection; any other item throws
     * ClassCastException here.
     */
    public void accept(Object obj) throws Exception {
        WifiDeviceToolkitImpl._lambda$getConnectionState$6(this.arg$1, this.arg$2, (UpDeviceConnection) obj);
    }
}
