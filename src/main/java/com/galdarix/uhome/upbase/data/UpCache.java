/*
 * Interface for a named key-value store of strings, booleans and numbers. Each getter takes the
 * value to return when the key holds nothing, and each setter stores one value under one key.
 */
package com.galdarix.uhome.upbase.data;

/**
 * A named store of simple values kept across starts.
 */
public interface UpCache {

    void putString(String key, String value);

    String getString(String key, String defaultValue);

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defaultValue);

    void putInt(String key, int value);

    int getInt(String key, int defaultValue);

    void putLong(String key, long value);

    long getLong(String key, long defaultValue);

    void putFloat(String key, float value);

    float getFloat(String key, float defaultValue);

    void putDouble(String key, double value);

    double getDouble(String key, double defaultValue);
}
