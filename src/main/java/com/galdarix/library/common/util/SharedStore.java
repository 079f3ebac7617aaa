/*
 * Keeps the SDK's values across app starts in one private SharedPreferences file, reached through
 * a single instance made on first use. Every put writes with apply, so the new value reads back at
 * once while the disk write runs in the background.
 */
package com.galdarix.library.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values kept across starts, in one SharedPreferences file.
 */
public class SharedStore {

    private static final String NAME = "usdk_shared_store";
    private static volatile SharedStore instance;

    private final SharedPreferences prefs;

    private SharedStore(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedStore getInstance(Context context) {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check under the lock keeps two threads from both making an instance.
        if (instance == null) {
            synchronized (SharedStore.class) {
                if (instance == null) {
                    // Holding the application context keeps a caller's Activity from being pinned
                    // by the singleton. Only the first caller's context is ever used.
                    Context app = context.getApplicationContext();
                    instance = new SharedStore(app == null ? context : app);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
