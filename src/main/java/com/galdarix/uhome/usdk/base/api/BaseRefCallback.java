/*
 * Wraps a callback so it holds its handler only through a weak reference. The final onSuccess and
 * onFailure forward to the two-argument versions with the handler. If the handler has been
 * collected, they log a warning and drop the result.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.library.common.logger.uSDKLogger;

import java.lang.ref.WeakReference;

/**
 * 外部回调包装 避免回调对象引用的外部对象内存泄露问题
 */
public abstract class BaseRefCallback<T, E> implements ICallback<E> {

    private final WeakReference<T> handlerRef;

    public BaseRefCallback(T handler) {
        this.handlerRef = new WeakReference<>(handler);
    }

    public T handler() {
        return this.handlerRef.get();
    }

    public abstract void onSuccess(T t, E e);

    @Override
    public final void onSuccess(E e) {
        // The handler is read once into a local, so it cannot be collected between the null check
        // and the call.
        T t = handler();
        if (t == null) {
            uSDKLogger.w("BaseRef: %s success handler object has release!", getClass().getSimpleName());
            return;
        }

        onSuccess(t, e);
    }

    public abstract void onFailure(T t, uSDKError error);

    @Override
    public final void onFailure(uSDKError error) {
        T t = handler();
        if (t == null) {
            uSDKLogger.w("BaseRef: %s failure but object has release!", getClass().getSimpleName());
            return;
        }

        onFailure(t, error);
    }
}
