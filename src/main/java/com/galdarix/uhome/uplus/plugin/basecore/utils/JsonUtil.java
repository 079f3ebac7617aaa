package com.galdarix.uhome.uplus.plugin.basecore.utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reads plugin parameters from a JSON object; a null object or a missing key gives the default.
 */
public class JsonUtil {

    /**
     * The value as text, or null when the object is null or the key is missing or JSON null.
     */
    public static String optString(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    /**
     * The value as a float (numbers and numeric text), 0 when missing or not a number.
     */
    public static float optFloat(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0f;
        }
        double value = json.optDouble(key, 0d);
        return Double.isNaN(value) ? 0f : (float) value;
    }

    /**
     * True for true and "true" (any case); false otherwise.
     */
    public static boolean optBoolean(JSONObject json, String key) {
        if (json == null || key == null) {
            return false;
        }
        return json.optBoolean(key, false);
    }

    /**
     * A JSON object of the map's entries; a null map gives an empty object.
     */
    public static JSONObject toJsonObject(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        if (map == null) {
            return jsonObject;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                Log.logger().warn("toJsonObject error", e);
            }
        }
        return jsonObject;
    }
}
