/*
 * Stores and reads string values in the app-private SharedPreferences file named by FILE_NAME,
 * using the context held by SDKRuntime.
 */
package com.galdarix.uhome.usdk.base.dns;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.usdk.base.service.SDKRuntime;

public class SharedPreferencesUtils {

    private static final String FILE_NAME = "iot_usdk_dns_data";

    public static void put(String key, String value) {
        // With no context yet, the write is dropped silently.
        Context context = SDKRuntime.getInstance().getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static String get(String key) {
        Context context = SDKRuntime.getInstance().getContext();
        if (context == null) {
            // "" stands for both "no context" and "key never stored", so callers cannot tell the
            // two apart.
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

}
