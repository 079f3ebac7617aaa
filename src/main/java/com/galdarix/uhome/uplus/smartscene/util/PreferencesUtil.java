package com.galdarix.uhome.uplus.smartscene.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values of the scene pages kept in preferences, read back with the type of their default.
 */
public class PreferencesUtil {

    private static final String PREFS_NAME = "smartscene";

    /**
     * Saves a String, Integer, Boolean, Float or Long; other values are saved as text.
     */
    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            editor.putString(key, data == null ? null : data.toString());
        }
        editor.apply();
    }

    /**
     * The stored value, read as the default's type; the default when nothing is stored.
     */
    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(context);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
