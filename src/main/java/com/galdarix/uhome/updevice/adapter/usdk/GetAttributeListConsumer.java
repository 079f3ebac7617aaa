/*
 * An RxJava Consumer for the success side of the attribute-list stream: each emitted List goes,
 * with the captured toolkit and UpCommonCallback, to
 * WifiDeviceToolkitImpl._lambda$getAttributeList$12.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;

import io.reactivex.functions.Consumer;

import java.util.List;

final class GetAttributeListConsumer implements Consumer<List> {

    public static Consumer<List> create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new GetAttributeListConsumer(toolkit, callback);
    }

    private GetAttributeListConsumer(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void accept(List stringList) throws Exception {
        WifiDeviceToolkitImpl._lambda$getAttributeList$12(toolkit, callback, stringList);
    }

}
