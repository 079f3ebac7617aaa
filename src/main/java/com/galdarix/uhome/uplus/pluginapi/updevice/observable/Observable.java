package com.galdarix.uhome.uplus.pluginapi.updevice.observable;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * The plugin API's observable: an RxJava 2 Observable that hands each subscriber to its source, so
 * a plugin subscribes to the answers of UpDevice as to any Observable.
 */
public final class Observable<T> extends io.reactivex.Observable<T> {

    private final ObservableSource<T> source;

    public Observable(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }
}
