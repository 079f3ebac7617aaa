/*
 * Reads and writes string values in one private SharedPreferences file, which it fetches anew on
 * each call through the context that ContextHolder holds.
 */
package com.galdarix.uhome.upshadow.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.upshadow.foundation.runtime.ContextHolder;

/**
 * Shadow's own preferences (resource versions, hashes and paths), in the context ContextHolder
 * holds.
 */
public class SPUtils {

    private static final String SP_NAME = "up_shadow_sp";

    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        // apply saves to disk later, but a getString in the same process sees the value at once.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * "" when the key was never stored.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    private SharedPreferences prefs() {
        // ContextHolder.initContext must have run first; otherwise getContext returns null and
        // this call throws NullPointerException.
        return ContextHolder.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
