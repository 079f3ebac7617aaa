/*
 * A second entry point that delegates every call to EventBus, so events posted through either
 * class reach subscribers of both.
 */
package com.galdarix.uhome.uplus.community.utils;

import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * 社区页面用的事件总线入口，事件都发到EventBus同一条总线上
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * getDefault and getInstance return the same single instance.
     */
    public static RxBus getDefault() {
        return INSTANCE;
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getInstance().post(event);
    }

    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        return EventBus.getInstance().toFlowable(eventType);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return EventBus.getInstance().toObservable(eventType);
    }
}
