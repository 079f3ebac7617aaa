/*
 * Wraps an IuSDKCallback and forwards onCallback to it, skipping the call when the wrapped
 * callback is null; the field is read once into a local before the check.
 */
package com.galdarix.uhome.usdk.trace;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

class SafeCallback implements IuSDKCallback {

    private IuSDKCallback delegate;

    SafeCallback(IuSDKCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCallback(uSDKErrorConst error) {
        IuSDKCallback delegate = this.delegate;
        if (delegate != null) {
            delegate.onCallback(error);
        }
    }
}
