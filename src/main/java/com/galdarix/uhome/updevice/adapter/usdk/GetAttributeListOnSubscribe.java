/*
 * The source for the attribute-list Observable: on each subscription it passes the toolkit, a
 * captured String and the emitter to _lambda$getAttributeList$11, so anything emitted comes from
 * that method.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class GetAttributeListOnSubscribe implements ObservableOnSubscribe {

    public static ObservableOnSubscribe create(WifiDeviceToolkitImpl toolkit, String value) {
        return new GetAttributeListOnSubscribe(toolkit, value);
    }

    private GetAttributeListOnSubscribe(WifiDeviceToolkitImpl toolkit, String value) {
        this.toolkit = toolkit;
        this.value = value;
    }

    private final WifiDeviceToolkitImpl toolkit;
    /**
     * The value is fixed at creation, so every subscription to the same instance reuses the same
     * String.
     */
    private final String value;

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        WifiDeviceToolkitImpl._lambda$getAttributeList$11(toolkit, value, emitter);
    }

}
