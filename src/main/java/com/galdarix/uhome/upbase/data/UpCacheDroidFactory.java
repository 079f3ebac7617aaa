/*
 * Backs UpCache with Android SharedPreferences. The factory opens a private preferences file named
 * by the cache id and wraps it in PrefsCache. Most PrefsCache methods pass their type straight
 * through to that file. Doubles are the exception: they are stored as their raw long bits, because
 * SharedPreferences has no double type. Every write goes through apply, so the call returns before
 * the value reaches disk, though later reads already see it.
 */
package com.galdarix.uhome.upbase.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Makes caches kept in SharedPreferences, one file per cache id.
 */
public class UpCacheDroidFactory implements UpCaches.Factory {

    private final Context context;

    public UpCacheDroidFactory(Context context) {
        // Holding the application context keeps the factory from holding on to a shorter-lived
        // context such as an Activity. The passed context is kept only when it returns no
        // application context.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    public UpCache create(String cacheId) {
        // Each call builds a new wrapper, but the same id always opens the same preferences file,
        // so two wrappers for one id share their values.
        return new PrefsCache(context.getSharedPreferences(cacheId, Context.MODE_PRIVATE));
    }

    private static class PrefsCache implements UpCache {
        private final SharedPreferences prefs;

        PrefsCache(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void putString(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }

        @Override
        public String getString(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        @Override
        public void putInt(String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return prefs.getInt(key, defaultValue);
        }

        @Override
        public void putLong(String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }

        @Override
        public long getLong(String key, long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        @Override
        public void putFloat(String key, float value) {
            prefs.edit().putFloat(key, value).apply();
        }

        @Override
        public float getFloat(String key, float defaultValue) {
            return prefs.getFloat(key, defaultValue);
        }

        @Override
        public void putDouble(String key, double value) {
            // The double is kept as a long of its exact IEEE bits, so getDouble gets back the same
            // value, including NaN payloads and negative zero.
            prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
        }

        @Override
        public double getDouble(String key, double defaultValue) {
            // The contains check is needed because an absent key must give defaultValue itself,
            // not a value rebuilt from long bits.
            if (!prefs.contains(key)) {
                return defaultValue;
            }
            // The fallback here only matters if the key is removed between contains and getLong;
            // it then round-trips defaultValue through its bits.
            return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToRawLongBits(defaultValue)));
        }
    }
}
