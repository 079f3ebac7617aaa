package com.galdarix.uhome.uplus.binding.data.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The bind module's own preference store (ignored discoveries, the phone hotspot the user named).
 * initialize runs once at the module's start (BindInjection); getInstance before it throws.
 */
public class BindPreference {

    private static final String PREF_NAME_BIND = "up_preference_bind";

    private static volatile BindPreference instance;

    private final SharedPreferences pref;

    private BindPreference(Context context) {
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME_BIND, Context.MODE_PRIVATE);
    }

    /**
     * Later calls keep the first store and ignore their context.
     */
    public static BindPreference initialize(Context context) {
        synchronized (BindPreference.class) {
            if (instance == null) {
                instance = new BindPreference(context);
            }
        }
        return instance;
    }

    public static BindPreference getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ERROR! Not initialized !");
        }
        return instance;
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return pref.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    public void delete(String key) {
        pref.edit().remove(key).apply();
    }
}
