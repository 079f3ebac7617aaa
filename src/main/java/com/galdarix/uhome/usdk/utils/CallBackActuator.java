/*
 * Wraps a callback so that only its first success or failure is delivered, through the UI poster;
 * later calls are dropped because the wrapped callback is cleared after use.
 */
package com.galdarix.uhome.usdk.utils;

import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public class CallBackActuator<R> implements ICallback<R> {

    protected ICallback<R> callback;

    public CallBackActuator(ICallback<R> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(R r) {
        doSuccess(r);
    }

    @Override
    public void onFailure(uSDKError error) {
        doFail(error);
    }

    private void doSuccess(final R r) {

        UIPoster.getInstance().post(() -> {
            if (callback == null) {
                return;
            }

            callback.onSuccess(r);
            // The callback is cleared inside the posted task, so the check and the clear run on
            // the poster's thread, in the order the tasks were posted.
            callback = null;
        });
    }

    private void doFail(final uSDKError error) {
        UIPoster.getInstance().post(() -> {
            if (callback == null) {
                return;
            }
            callback.onFailure(error);
            callback = null;
        });
    }

}
