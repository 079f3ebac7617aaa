package com.qiniu.droid.camplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Named options of a player (cache durations, media codec, DNS server), read by PlayerOptionReader.
 */
public class QNPlayerOption {

    private final Map<String, Object> options = new HashMap<>();

    public boolean containsKey(String key) {
        return options.containsKey(key);
    }

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    /** The integer under key; 0 when there is none. */
    public int getInteger(String key) {
        return getInteger(key, 0);
    }

    public int getInteger(String key, int defaultValue) {
        Object value = options.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public void setString(String key, String value) {
        options.put(key, value);
    }

    public String getString(String key) {
        Object value = options.get(key);
        return value instanceof String ? (String) value : null;
    }
}
