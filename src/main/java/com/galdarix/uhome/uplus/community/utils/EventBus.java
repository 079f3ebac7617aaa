/*
 * One process-wide event bus: post pushes any object into a single subject and each observer gets
 * only the events of the type it asked for. The instance is created lazily on first use and shared
 * by every caller.
 */
package com.galdarix.uhome.uplus.community.utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 社区事件总线：post发出的事件按类型送给observe/toObservable的订阅者。
 * 社区的RxBus也走这条总线，登录广播和加群/退群结果在各页面之间都能收到。
 */
public class EventBus {

    /**
     * Volatile so the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile EventBus instance;

    /**
     * Serialized so posts from several threads reach subscribers one at a time; a PublishSubject
     * replays nothing, so a subscriber only sees events posted after it subscribed.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        // ofType is an instanceof check, so subscribing to a supertype also receives events of its
        // subclasses.
        return bus.ofType(eventType);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return observe(eventType);
    }

    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        // BUFFER holds every undelivered event without limit while a subscriber lags.
        return observe(eventType).toFlowable(BackpressureStrategy.BUFFER);
    }
}
