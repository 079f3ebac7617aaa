/*
 * Same null-checked forwarding as SafeCallback, but marked @Self with skip set to true.
 */
package com.galdarix.uhome.usdk.trace;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.base.trace.Self;

@Self(skip = true)
public class UntracedCallback extends SafeCallback {

    public UntracedCallback(IuSDKCallback delegate) {
        super(delegate);
    }
}
