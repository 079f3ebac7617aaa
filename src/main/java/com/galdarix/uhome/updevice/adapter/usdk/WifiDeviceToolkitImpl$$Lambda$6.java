package com.galdarix.uhome.updevice.adapter.usdk;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Source for the connection-state Observable; the String captured at creation is passed to the
 * handler on every subscription.
 */
final /* synthetic */ class WifiDeviceToolkitImpl$$Lambda$6 implements ObservableOnSubscribe {
    private final WifiDeviceToolkitImpl arg$1;
    private final String arg$2;

    private WifiDeviceToolkitImpl$$Lambda$6(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, String str) {
        this.arg$1 = wifiDeviceToolkitImpl;
        this.arg$2 = str;
    }

    public static ObservableOnSubscribe lambdaFactory$(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, String str) {
        return new WifiDeviceToolkitImpl$$Lambda$6(wifiDeviceToolkitImpl, str);
    }

    /**
     * RxJava runs this once per subscriber, so each subscriber triggers its own handler call.
     */
    public void subscribe(ObservableEmitter observableEmitter) throws Exception {
        WifiDeviceToolkitImpl._lambda$getConnectionState$5(this.arg$1, this.arg$2, observableEmitter);
    }
}
