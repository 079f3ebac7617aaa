package com.galdarix.uhome.updevice.adapter.usdk;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Source for the caution-list Observable; the captured String is handed to the handler on each
 * subscription.
 */
final /* synthetic */ class WifiDeviceToolkitImpl$$Lambda$9 implements ObservableOnSubscribe {
    private final WifiDeviceToolkitImpl arg$1;
    private final String arg$2;

    private WifiDeviceToolkitImpl$$Lambda$9(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, String str) {
        this.arg$1 = wifiDeviceToolkitImpl;
        this.arg$2 = str;
    }

    public static ObservableOnSubscribe lambdaFactory$(WifiDeviceToolkitImpl wifiDeviceToolkitImpl, String str) {
        return new WifiDeviceToolkitImpl$$Lambda$9(wifiDeviceToolkitImpl, str);
    }

    /**
     * A throw from the handler leaves subscribe and RxJava delivers it as onError.
     */
    public void subscribe(ObservableEmitter observableEmitter) throws Exception {
        WifiDeviceToolkitImpl._lambda$getCautionList$8(this.arg$1, this.arg$2, observableEmitter);
    }
}
