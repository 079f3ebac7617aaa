/*
 * Lazy singleton over one SharedPreferences file. init builds it once with double-checked locking
 * on the volatile instance, using the application context so that no activity is held, and
 * getInstance throws IllegalStateException until init has run. saveData picks the editor call from
 * the value's runtime type, and getData picks the getter from the default's type.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the Bluetooth toothbrush pages (mode, brushing time, head date...), kept in one
 * preferences file. Each value is read back as the type of its default (int, long, boolean, float
 * or String); init must run before getInstance.
 */
public class SPUtils {

    private static final String FILE_NAME = "device_sp_utils";
    private static volatile SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils(context.getApplicationContext());
                }
            }
        }
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SPUtils.init was not called");
        }
        return instance;
    }

    public void saveData(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other value, Double or null included, is stored as text: null becomes "null" and
            // a Double 1.5 becomes "1.5".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, but getData sees the new value at once.
        editor.apply();
    }

    /**
     * Reading a key with a default of a different type from the stored one makes SharedPreferences
     * throw ClassCastException; for example, a Double 1.5 saved as text and then read with default
     * 0f.
     */
    public Object getData(String key, Object defValue) {
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }
}
