/*
 * Keeps step-module values in one private SharedPreferences file, storing strings as Base64 text
 * and decoding them on read. The file handle lives in prefRef. It is filled by initialize or, when
 * the cold-start toggle is on, lazily on first access from AppContext. Every static accessor goes
 * through getSharedPreferences, so one of those two paths must have run before any read or write.
 */
package com.galdarix.uhome.uplus.step.cache;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.step.UpStepLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 计步缓存
 */
public final class UpStepCache {

    private static final String UP_STEP_CACHE_ID = "up_preference_MAIN";
    private static final String EMPTY_VALUE = "";
    /**
     * Guards initialize so the preferences file is opened once; later calls only log.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private static final AtomicReference<SharedPreferences> prefRef = new AtomicReference<>(null);

    //是否优化冷启动
    private static boolean optimizeInitToggle = UpConfigManager.getInstance().optBooleanFunctionToggle(
            "ColdStartOptimize", "optimizeInitToggle", false);


    public static void initialize(Application application) {
        // compareAndSet lets exactly one caller, even across threads, run the setup. getInstance
        // first forces the holder class to load.
        if (initialized.compareAndSet(false, true)) {
            UpStepCache.getInstance();
            onInit(application);
            UpStepLog.logger().info("StepInjection is initialized.");
        } else {
            UpStepLog.logger().info("StepInjection has already been initialized.");
        }
    }

    /**
     * Holder class: INSTANCE is created when Singleton is first loaded, which happens on the first
     * getInstance call.
     */
    private static class Singleton {
        private static final UpStepCache INSTANCE = new UpStepCache();
    }

    public static UpStepCache getInstance() {
        return Singleton.INSTANCE;
    }

    private static void onInit(Application application){
        SharedPreferences pref =application.getApplicationContext().getSharedPreferences(UP_STEP_CACHE_ID, Context.MODE_PRIVATE);
        prefRef.set(pref);
    }

    @Nullable
    private static SharedPreferences getSharedPreferences() {
        // With the toggle off, prefRef stays null until initialize runs. With it on, a missing
        // handle is opened here from the application held by AppContext.
        if(optimizeInitToggle && (prefRef.get() == null)){
            onInit(AppContext.getApplication());
        }
        return prefRef.get();
    }

    public static void putString(@NonNull String key, String value) {
        // Empty or null values are stored as given. Any failure while encoding or writing is
        // logged and the write is dropped.
        try {
            String encodeStr = encodeString(value);
            getSharedPreferences().edit().putString(key, encodeStr).apply();
        } catch (Exception e) {
            UpStepLog.logger().info("putString error:{}", e.getMessage());
        }
    }

    @Nullable
    public static String getString(@NonNull String key, @Nullable String defValue) {
        String str = getSharedPreferences().getString(key, defValue);
        String ret = str;
        // A stored value equal to defValue, including the absent-key case, is returned as is
        // without decoding.
        if (UpBaseHelper.equals(str, defValue)) {
            return str;
        } else {
            try {// 解码
                // decodeString catches its own errors and yields null, so an undecodable stored
                // value ends up as defValue below. For example, a stored "aGk=" decodes to "hi".
                ret = decodeString(str);
            }catch (Exception e) {
                UpStepLog.logger().info("decodeString error:{}", e.getMessage());
            }
            return !UpBaseHelper.isBlank(ret) ? ret : defValue;
        }
    }

    public static String getString(String key) {
        return getString(key, EMPTY_VALUE);
    }


    public static void putBoolean(@NonNull String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(@NonNull String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public static long getLong(@NonNull String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public static void putLong(@NonNull String key, long time) {
        getSharedPreferences().edit().putLong(key, time).apply();
    }


    private static String encodeString(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }
        try {
            // Uses the platform default charset. NO_WRAP keeps the Base64 output on one line with
            // no trailing newline.
            byte[] bytes = msg.getBytes();
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            UpStepLog.logger().info("encodeString exception:" +  e.getMessage());
        }
        return msg;
    }

    @Nullable
    private static String decodeString(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }
        try {
            byte[] bytes = Base64.decode(msg, Base64.NO_WRAP);
            return new String(bytes);
        } catch (Exception e) {
            UpStepLog.logger().info("decodeString exception:" +  e.getMessage());
        }
        // Reached only when Base64 decoding throws, for example on characters outside the Base64
        // alphabet.
        return null;
    }
}
