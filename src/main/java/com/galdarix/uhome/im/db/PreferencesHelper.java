package com.galdarix.uhome.im.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM module's own small key-value store (the signed-in IM user id under
 * {@link PreferencesConstants#KEY_USER_ID}), kept in one SharedPreferences file.
 */
public class PreferencesHelper {

    private static final String PREFERENCES_NAME = "im_preferences";

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public void delete(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
