/*
 * The error-side partner of GetAttributeListConsumer: a Throwable from the attribute-list stream
 * goes, with the toolkit and UpCommonCallback, to
 * WifiDeviceToolkitImpl._lambda$getAttributeList$13.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;

import io.reactivex.functions.Consumer;

final class GetAttributeListErrorConsumer implements Consumer<Throwable> {

    public static Consumer<Throwable> create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new GetAttributeListErrorConsumer(toolkit, callback);
    }

    private GetAttributeListErrorConsumer(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void accept(Throwable throwable) throws Exception {
        WifiDeviceToolkitImpl._lambda$getAttributeList$13(toolkit, callback, throwable);
    }

}
