package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the keyboard layout listener each page subscribed, so the page's cancel removes the one
 * it added. Held by UpSystemPluginManager.
 */
public class KeyBoardListenerHelper {

    private final Map<View, ViewTreeObserver.OnGlobalLayoutListener> listeners = new HashMap<>();

    public void add(View decorView, ViewTreeObserver.OnGlobalLayoutListener listener) {
        remove(decorView);
        listeners.put(decorView, listener);
        UpSystemPluginManager.getInstance().getiProvider().addOnGlobalLayoutListener(decorView, listener);
    }

    public void remove(View decorView) {
        ViewTreeObserver.OnGlobalLayoutListener old = listeners.remove(decorView);
        if (old != null) {
            UpSystemPluginManager.getInstance().getiProvider().removeOnGlobalLayoutListener(decorView, old);
        }
    }
}
