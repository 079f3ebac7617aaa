/*
 * Reads and writes single typed values in one private SharedPreferences file, which every method
 * opens through getPreferences. Each write commits synchronously and returns whether it reached
 * storage, so it blocks the calling thread until the write finishes.
 */
package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用公共SharedPreferences的读写
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "uplus_preferences";

    private PreferencesUtils() {
    }

    private static SharedPreferences getPreferences(Context context) {
        // The platform caches one SharedPreferences instance per name, so opening it on every call
        // does not reread the file.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        return getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key gives null; a key stored under another type throws ClassCastException.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return getPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // An absent key reads as 0, which cannot be told apart from a stored 0; pass a default to
        // distinguish them.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return getPreferences(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static boolean delete(Context context, String key) {
        return getPreferences(context).edit().remove(key).commit();
    }
}
