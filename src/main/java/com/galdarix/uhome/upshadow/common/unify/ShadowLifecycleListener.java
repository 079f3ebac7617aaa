/*
 * Adds required plugin-load start, finish and application-call notifications, each keyed by plugin
 * name, to EnterCallback, whose three loading and entry callbacks default to no-ops.
 */
package com.galdarix.uhome.upshadow.common.unify;

import android.view.View;

import com.tencent.shadow.dynamic.host.EnterCallback;

public interface ShadowLifecycleListener extends EnterCallback {
    void onLoadPluginStart(String pluginName);

    void onLoadPluginFinish(String pluginName);

    void onCallApplication(String pluginName);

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
