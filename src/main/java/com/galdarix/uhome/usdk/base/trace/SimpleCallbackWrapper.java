/*
 * Delegating ISimpleCallback marked with @Self: each onCallback result is forwarded unchanged to
 * the wrapped callback.
 */
package com.galdarix.uhome.usdk.base.trace;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;

@Self
public class SimpleCallbackWrapper implements ISimpleCallback {

    private ISimpleCallback callback;

    public SimpleCallbackWrapper(ISimpleCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onCallback(ErrorConst ec) {
        // A null wrapped callback makes every call a silent no-op.
        if (callback != null) {
            callback.onCallback(ec);
        }
    }

}
