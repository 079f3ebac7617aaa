/*
 * An RxJava Consumer that passes each emitted caution List, with the captured toolkit and
 * UpCommonCallback, to WifiDeviceToolkitImpl._lambda$getCautionList$9.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;

import io.reactivex.functions.Consumer;

import java.util.List;

final class GetCautionListConsumer implements Consumer<List> {

    public static Consumer<List> create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new GetCautionListConsumer(toolkit, callback);
    }

    private GetCautionListConsumer(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void accept(List usdkCautions) throws Exception {
        WifiDeviceToolkitImpl._lambda$getCautionList$9(toolkit, callback, usdkCautions);
    }

}
