/*
 * Thin facade over UpEventTrace.trace: event ids and maps pass through unchanged, while JSON
 * attributes are first flattened into a HashMap of top-level keys to values.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpMainTraceUtil {

    public static void trace(String eventId) {
        UpEventTrace.trace(eventId);
    }

    public static void trace(String eventId, JSONObject key) {
        final Map<String, Object> jsonMap = jsonToMap(key);
        UpEventTrace.trace(eventId, jsonMap);
    }

    public static void trace(String eventId, Map<String, Object> key) {
        UpEventTrace.trace(eventId, key);
    }


    /**
     * Copies only the top level, so nested JSONObject or JSONArray values stay as org.json
     * objects; null input yields an empty map, and a HashMap keeps no key order.
     */
    private static Map<String, Object> jsonToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        if (jsonObject == null) {
            return map;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // A key whose get throws is skipped after its stack trace is printed, so the
                // remaining keys are still copied.
                map.put(key, jsonObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
