/*
 * Stores and reads the logger's settings in one private SharedPreferences file, logger_config. put
 * picks the typed setter from the runtime class of the value and saves with apply; get picks the
 * typed getter from the class of the default, so a caller must pass a default of the same type the
 * value was stored with.
 */
package com.galdarix.uhome.logger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logger's own preferences (upload switch, last upload time, first start). A value is read
 * back in the type of the default the caller gives.
 */
public class SPUtils {
    private static final String FILE_NAME = "logger_config";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, null included, is stored as its String.valueOf text: a Double 1.5
            // becomes "1.5" and null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, while a get right after already sees the new
        // value in memory.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default or an unsupported type reads the key as a String, the default turned into
        // its text; a Double default 1.5 becomes "1.5".
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
