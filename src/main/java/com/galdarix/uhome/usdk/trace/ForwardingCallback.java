/*
 * Relays onSuccess and onFailure unchanged to the ICallback given at construction; unlike
 * SafeCallback it does no null check, so a null delegate fails on the first call.
 */
package com.galdarix.uhome.usdk.trace;

import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.trace.Self;

@Self
public class ForwardingCallback<T> implements ICallback<T> {

    private ICallback<T> delegate;

    public ForwardingCallback(ICallback<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(T t) {
        delegate.onSuccess(t);
    }

    @Override
    public void onFailure(uSDKError err) {
        delegate.onFailure(err);
    }
}
