/*
 * Thin static helpers over Android SharedPreferences: each call opens the same private file by
 * name and either reads a typed value with a default or writes one.
 */
package com.galdarix.uhome.cam.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The camera module's small settings (token expiry times, first-run flags), kept in one
 * preferences file.
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "hcamera_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default comes back only when the key is absent; a key stored under another type makes
     * the typed getter throw ClassCastException.
     */
    public static long getSharedlongData(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void setSharedlongData(Context context, String key, long value) {
        // apply updates the in-memory copy at once, so a read right after sees the value, and
        // writes the file to disk later without blocking.
        sp(context).edit().putLong(key, value).apply();
    }

    public static boolean getSharedBooleanData(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setSharedBooleanData(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getSharedStringData(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setSharedStringData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
