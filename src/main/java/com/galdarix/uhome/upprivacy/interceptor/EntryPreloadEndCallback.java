/*
 * Called by the preload interceptor once preloading ends, to continue opening the main page.
 */
package com.galdarix.uhome.upprivacy.interceptor;

/**
 * 预加载完成后由拦截器调用，打开主页面
 */
public interface EntryPreloadEndCallback {
    void invoke();
}
