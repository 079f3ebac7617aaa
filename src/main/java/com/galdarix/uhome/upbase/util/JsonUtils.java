package com.galdarix.uhome.upbase.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers of the base library.
 */
public class JsonUtils {

    /** Puts a value without the checked exception; a null object or key is left alone. */
    public static void put(JSONObject jsonObject, String key, Object value) throws JSONException {
        if (jsonObject == null || key == null) {
            return;
        }
        try {
            jsonObject.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            Log.logger().warn("JsonUtils.put failed, key = " + key, e);
        }
    }
}
