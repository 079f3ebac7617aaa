/*
 * Static facade over the UpCaches cache registered under the id uplus-plugin-cache, offering typed
 * get and put for strings, booleans, longs, floats, doubles and ints. Every public method runs
 * checkState first, directly or through the two-argument getString, and that throws a
 * RuntimeException when the cache is absent. So UpCaches must be initialized with this cache
 * before any use. Each call looks the cache up again instead of holding a reference.
 */
package com.galdarix.uhome.uplus.plugins.core;

import com.galdarix.uhome.upbase.data.UpCache;
import com.galdarix.uhome.upbase.data.UpCaches;

/**
 * 本地缓存工具类
 */
public final class UpPluginCacheUtils {

    /**
     * Must match the id the cache was registered with in UpCaches, or every method fails in
     * checkState.
     */
    private static final String UPPLUGIN_CACHE_ID = "uplus-plugin-cache";
    private static final String EMPTY_VALUE = "";

    /**
     * Fails fast with a descriptive RuntimeException instead of letting a null cache surface as a
     * NullPointerException in the caller.
     */
    private static void checkState() {
        if (null == getUpPluginCache()) {
            throw new RuntimeException("Please call UpCaches initialize first.");
        }
    }

    private static UpCache getUpPluginCache() {
        return UpCaches.getInstance().getCache(UPPLUGIN_CACHE_ID);
    }

    /**
     * 写入缓存
     */
    public static void putString(String key, String value) {
        // checkState and the following getUpPluginCache each fetch the cache, so every accessor
        // does two lookups.
        checkState();
        getUpPluginCache().putString(key, value);
    }

    /**
     * 获取缓存
     */
    public static String getString(String key,
                                   String defaultValue) {
        checkState();
        return getUpPluginCache().getString(key, defaultValue);
    }

    /**
     * 获取缓存：key不存在返回&quot;&quot;
     */
    public static String getString(String key) {
        // Delegates to the two-argument form, so the same state check applies.
        return getString(key, EMPTY_VALUE);
    }

    /**
     * 写入缓存
     */
    public static void putBoolean(String key, boolean value) {
        checkState();
        getUpPluginCache().putBoolean(key, value);
    }

    /**
     * 获取缓存
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        checkState();
        return getUpPluginCache().getBoolean(key, defaultValue);
    }

    /**
     * 获取缓存
     */
    public static long getLong(String key, long defaultValue) {
        checkState();
        return getUpPluginCache().getLong(key, defaultValue);
    }

    /**
     * 写入缓存
     */
    public static void putLong(String key, long value) {
        checkState();
        getUpPluginCache().putLong(key, value);
    }

    /**
     * 获取缓存
     */
    public static float getFloat(String key, float defaultValue) {
        checkState();
        return getUpPluginCache().getFloat(key, defaultValue);
    }

    /**
     * 写入缓存
     */
    public static void putFloat(String key, float value) {
        checkState();
        getUpPluginCache().putFloat(key, value);
    }

    /**
     * 获取缓存
     */
    public static double getDouble(String key, double defaultValue) {
        checkState();
        return getUpPluginCache().getDouble(key, defaultValue);
    }

    /**
     * 写入缓存
     */
    public static void putDouble(String key, double value) {
        checkState();
        getUpPluginCache().putDouble(key, value);
    }

    /**
     * 获取缓存
     */
    public static int getInt(String key, int defaultValue) {
        checkState();
        return getUpPluginCache().getInt(key, defaultValue);
    }

    /**
     * 写入缓存
     */
    public static void putInt(String key, int value) {
        checkState();
        getUpPluginCache().putInt(key, value);
    }
}
