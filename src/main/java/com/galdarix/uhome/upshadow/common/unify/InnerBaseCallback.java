/*
 * Extends EnterCallback with success and ShadowException error hooks and gives every method an
 * empty default, so implementers override only what they need.
 */
package com.galdarix.uhome.upshadow.common.unify;

import android.view.View;

import com.galdarix.uhome.upshadow.common.error.ShadowException;
import com.tencent.shadow.dynamic.host.EnterCallback;

public interface InnerBaseCallback extends EnterCallback {
    default void onSuccess() {
    }

    default void onError(ShadowException e) {
    }

    @Override
    default void onShowLoadingView(View view) {
    }

    @Override
    default void onCloseLoadingView() {
    }

    @Override
    default void onEnterComplete() {
    }
}
