/*
 * Works like a weak-reference callback wrapper, but the handler is a BaseTimer. Results reach the
 * two-argument methods only while the handler is still reachable and not timed out. Otherwise a
 * warning is logged and the result is dropped, so subclasses never see late results.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.BaseTimer;

import java.lang.ref.WeakReference;

/**
 * 外部回调包装 避免回调对象引用外部对象内存泄露问题
 * 如果外部对象超时 则不回调接口 直接丢弃之
 */
public abstract class BaseTimerRefCallback<T extends BaseTimer, E> implements ICallback<E> {

    private final WeakReference<T> handlerRef;

    public BaseTimerRefCallback(T handler) {
        this.handlerRef = new WeakReference<>(handler);
    }

    public T handler() {
        return this.handlerRef.get();
    }

    public abstract void onSuccess(T t, E e);

    @Override
    public final void onSuccess(E e) {

        T t = handler();

        // The null check must come first, because isTimeout cannot be called on a collected
        // handler; the failure path uses the same order.
        if (t == null) {

            uSDKLogger.w("BaseRef: %s success handler object has release!", getClass().getSimpleName());

        } else if (t.isTimeout()) { // 超时直接丢弃

            uSDKLogger.w("BaseRef: %s success but already timeout!", getClass().getSimpleName());

        } else {

            onSuccess(t, e);
        }
    }

    public abstract void onFailure(T t, uSDKError error);

    @Override
    public final void onFailure(uSDKError error) {

        T t = handler();

        if (t == null) {

            uSDKLogger.w("BaseRef: %s failure but object has release!", getClass().getSimpleName());

        } else if (t.isTimeout()) { // 超时直接丢弃

            uSDKLogger.w("BaseRef: %s failure but already timeout!", getClass().getSimpleName());

        } else {

            onFailure(t, error);
        }
    }
}
