/*
 * The error-side Consumer for the caution-list stream: it passes each Throwable, with the toolkit
 * and UpCommonCallback, to WifiDeviceToolkitImpl._lambda$getCautionList$10.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;

import io.reactivex.functions.Consumer;

final class GetCautionListErrorConsumer implements Consumer<Throwable> {

    public static Consumer<Throwable> create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new GetCautionListErrorConsumer(toolkit, callback);
    }

    private GetCautionListErrorConsumer(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void accept(Throwable throwable) throws Exception {
        WifiDeviceToolkitImpl._lambda$getCautionList$10(toolkit, callback, throwable);
    }

}
