/*
 * SafeCallback subclass that adds only the @Self annotation and inherits the null-checked
 * forwarding unchanged.
 */
package com.galdarix.uhome.usdk.trace;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.base.trace.Self;

@Self
public class TracedCallback extends SafeCallback {

    public TracedCallback(IuSDKCallback delegate) {
        super(delegate);
    }
}
