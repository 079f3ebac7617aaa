/*
 * Progress callback for group operations whose completion carries no data: onComplete forwards to
 * onResult, which does nothing unless overridden.
 */
package com.galdarix.uhome.usdk.api.group;

import com.galdarix.uhome.usdk.api.interfaces.IProgressCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public interface GroupProgressCallback extends IProgressCallback<Object, Object> {
    boolean isTimeout();

    @Override
    default void onComplete(Object data, uSDKError error) {
        onResult((Void) data, error);
    }

    default void onResult(Void result, uSDKError error) {
    }
}
