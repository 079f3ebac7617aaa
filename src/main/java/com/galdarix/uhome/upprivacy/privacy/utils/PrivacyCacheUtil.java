/*
 * Keeps a list of AgreePrivacyData records as one Gson JSON string under a single key in a private
 * SharedPreferences file. A read parses the whole string back into a list, an append reads, adds
 * and rewrites the whole list, and clear removes the key. Each public method is static
 * synchronized, so an append's read-modify-write does not interleave with another call of this
 * class in the same process.
 */
package com.galdarix.uhome.upprivacy.privacy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传失败的同意记录缓存在SharedPreferences中（JSON数组），下次启动时重传。
 */
public class PrivacyCacheUtil {
    private static final String FILE_NAME = "PrivacyAgreeCache";

    private static final String KEY_AGREE_CACHE = "key_agree_cache";

    private PrivacyCacheUtil() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized List<AgreePrivacyData> getAgreePrivacyCache(Context context) {
        String json = preferences(context).getString(KEY_AGREE_CACHE, null);
        if (json == null) {
            // No stored key yet gives a new mutable list, so callers can add to it.
            return new ArrayList<>();
        }
        List<AgreePrivacyData> list = new Gson().fromJson(json, new TypeToken<List<AgreePrivacyData>>() {
        }.getType());
        // Gson returns null for blank or "null" text, so that case also becomes an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 追加一条记录
     */
    public static synchronized void cacheAgreePrivacyData(Context context, AgreePrivacyData data) {
        List<AgreePrivacyData> list = getAgreePrivacyCache(context);
        list.add(data);
        // The nested synchronized calls re-enter the class lock already held here.
        cacheNonUploadAgreePrivacyData(context, list);
    }

    /**
     * 用给出的记录整体覆盖缓存
     */
    public static synchronized void cacheNonUploadAgreePrivacyData(Context context, List<AgreePrivacyData> list) {
        // Serialises a copy of the list; apply writes to disk later, but reads through the same
        // preferences see the new value at once.
        preferences(context).edit().putString(KEY_AGREE_CACHE, new Gson().toJson(new ArrayList<>(list))).apply();
    }

    public static synchronized void clearAgreePrivacyData(Context context) {
        preferences(context).edit().remove(KEY_AGREE_CACHE).apply();
    }
}
