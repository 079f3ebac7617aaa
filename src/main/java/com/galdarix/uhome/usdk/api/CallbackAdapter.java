/*
 * Wraps an ICallback<P1> so it can be passed where an ICallback<P2> is expected. Success values go
 * through the TypeConvert from P2 to P1, while failures are forwarded unchanged.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.api.interfaces.TypeConvert;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public class CallbackAdapter<P1, P2> implements ICallback<P2> {
    private final ICallback<P1> callback;
    private final TypeConvert<P1, P2> convert;

    public CallbackAdapter(ICallback<P1> callback, TypeConvert<P1, P2> convert) {
        this.callback = callback;
        this.convert = convert;
    }

    @Override
    public void onSuccess(P2 value) {
        callback.onSuccess(convert.convert(value));
    }

    @Override
    public void onFailure(uSDKError error) {
        callback.onFailure(error);
    }
}
