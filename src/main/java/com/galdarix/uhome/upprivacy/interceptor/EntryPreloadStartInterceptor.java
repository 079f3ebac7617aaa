/*
 * Preload step injected by the host. Implementations call endCallback.invoke() when done so that
 * the entry flow continues.
 */
package com.galdarix.uhome.upprivacy.interceptor;

import android.app.Activity;

/**
 * 宿主注入的入口预加载：预加载完成后调用endCallback.invoke()。
 */
public interface EntryPreloadStartInterceptor {
    void invoke(Activity activity, EntryPreloadEndCallback endCallback);
}
