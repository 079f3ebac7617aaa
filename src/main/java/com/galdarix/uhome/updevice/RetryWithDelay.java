/*
 * Turns the stream of failures into retry signals for retryWhen: one counter field decides whether
 * each failure gets a delay timer, which resubscribes, or is passed on as the error.
 */
package com.galdarix.uhome.updevice;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: each failure resubscribes after retryDelayMillis, up to maxRetries times; the
 * failure after that is passed on.
 */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> attempts) {
        return attempts.flatMap((Function<Throwable, ObservableSource<?>>) throwable -> {
            // Pre-increment counts this failure first. With maxRetries 2, failures one and two get
            // a timer; the third sees 3 > 2 and ends the chain.
            if (++retryCount <= maxRetries) {
                return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
            }
            return Observable.error(throwable);
        });
    }
}
