/*
 * Delivers a result to the wrapped callback through CallbackCaller, then runs an optional
 * follow-up action on both the success and failure paths.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

public class CallbackWrapper<E> implements ICallback<E> {
    private final ICallback<E> callback;
    private final CallbackCaller.AfterCallbackCall afterCall;

    public CallbackWrapper(ICallback<E> orgCallback, CallbackCaller.AfterCallbackCall afterCall) {
        this.callback = orgCallback;
        this.afterCall = afterCall;
    }

    @Override
    public void onSuccess(E e) {
        CallbackCaller.success(this.callback, e);
        // doAfter runs only after the delivery call returns, and is skipped entirely when
        // afterCall is null.
        if (afterCall != null) {
            afterCall.doAfter();
        }
    }

    @Override
    public void onFailure(uSDKError error) {
        CallbackCaller.failure(this.callback, error);
        if (afterCall != null) {
            afterCall.doAfter();
        }
    }
}
