/*
 * Shares one Gson with default settings, created once at class load, among all callers.
 */
package com.galdarix.uhome.uplus.foundation.utils;

import com.google.gson.Gson;

/**
 * 共用的 Gson 实例(Gson 线程安全, 可共用).
 */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
