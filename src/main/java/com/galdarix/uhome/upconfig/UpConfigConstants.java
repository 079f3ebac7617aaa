package com.galdarix.uhome.upconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The global values of the config and the function toggles, in memory.
 */
public class UpConfigConstants {

    private static final Map<String, Object> CONFIGS = new ConcurrentHashMap<>();

    /** Function toggles by function name. */
    public static final Map<String, Object> functionToggleMap = new ConcurrentHashMap<>();

    /** Keeps a global value; a null value removes the key. */
    public static void addConfig(String key, Object value) {
        if (value == null) {
            CONFIGS.remove(key);
        } else {
            CONFIGS.put(key, value);
        }
    }

    public static Object getConfig(String key) {
        return key == null ? null : CONFIGS.get(key);
    }
}
