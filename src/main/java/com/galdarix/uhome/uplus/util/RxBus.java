/*
 * Process-wide event bus: one lazily created instance wraps a serialized PublishSubject. post may
 * be called from any thread, and each subscriber receives only events posted after it subscribed.
 */
package com.galdarix.uhome.uplus.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 应用内事件总线：post发出的事件送给toObservable按类型订阅的接收者
 */
public class RxBus {

    private static volatile RxBus defaultInstance;

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType keeps events that are instances of eventType, including its subclasses, and casts
        // them.
        return bus.ofType(eventType);
    }
}
