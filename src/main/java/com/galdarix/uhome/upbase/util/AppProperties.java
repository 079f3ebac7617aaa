package com.galdarix.uhome.upbase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.upbase.AppContext;

/**
 * Switches of the app kept across starts (the debug page sets most of them).
 */
public class AppProperties {

    private static final String PREFS = "up_app_properties";

    /** The stored value; {@code defaultValue} before the app context is set or when none is stored. */
    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = AppContext.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
