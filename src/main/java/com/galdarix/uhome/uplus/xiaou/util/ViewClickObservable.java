package com.galdarix.uhome.uplus.xiaou.util;

import android.view.View;

import io.reactivex.Observable;

/**
 * The taps on a view as a stream; subscribing sets the view's click listener, disposing clears
 * it.
 */
public class ViewClickObservable {

    public static Observable<Object> create(View view) {
        return Observable.create(emitter -> {
            view.setOnClickListener(v -> {
                if (!emitter.isDisposed()) {
                    emitter.onNext(v);
                }
            });
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }
}
