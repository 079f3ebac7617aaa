/*
 * Shared base for data sources. It stores whether test data is enabled and wraps requests in a
 * retry that repeats network failures after a delay. It also supplies the exception used when a
 * resource is not supported.
 */
package com.galdarix.uhome.uplus.resource.source;

import com.galdarix.uhome.uplus.resource.UpResourceException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据源公共部分: 是否使用灰度数据, 以及网络错误时的延时重试。
 */
public abstract class UpResourceDataSourceBase implements UpResourceDataSource {
    private static final int MAX_RETRY = 2;
    private static final long RETRY_DELAY_MS = 1000L;

    private final boolean testDataEnabled;

    protected UpResourceDataSourceBase(boolean testDataEnabled) {
        this.testDataEnabled = testDataEnabled;
    }

    public boolean isTestDataEnabled() {
        return testDataEnabled;
    }

    /**
     * 网络错误(IOException)最多重试 MAX_RETRY 次, 每次间隔 RETRY_DELAY_MS; 业务错误不重试。
     */
    protected <T> Observable<T> retryWithDelay(Observable<T> observable) {
        // One counter per wrapped Observable, shared by all its subscriptions and never reset, so
        // retries count across them.
        final AtomicInteger count = new AtomicInteger();
        return observable.retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> errors) {
                return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) {
                        // IOExceptions retry after one second up to twice, giving at most three
                        // attempts: failures one and two wait and resubscribe, and the third is
                        // passed on. Other errors are passed on at once and never touch the
                        // counter, because the && short-circuits.
                        if (throwable instanceof IOException && count.incrementAndGet() <= MAX_RETRY) {
                            return Observable.timer(RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
                        }
                        return Observable.error(throwable);
                    }
                });
            }
        });
    }

    protected UpResourceException createResourceNotSupportException() {
        return new UpResourceException.NoResourceException();
    }
}
