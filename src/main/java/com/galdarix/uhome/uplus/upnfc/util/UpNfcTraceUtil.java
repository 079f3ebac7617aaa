/*
 * Sends an analytics event through UpEventTrace after copying the JSON payload's top-level keys
 * into a map; nested objects and arrays stay as JSON values.
 */
package com.galdarix.uhome.uplus.upnfc.util;

import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpNfcTraceUtil {
    public static void trace(String event, JSONObject jsonObject) {
        UpEventTrace.trace(event, jsonToMap(jsonObject));
    }

    private static Map<String, Object> jsonToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        // A null payload still traces the event, with an empty property map.
        if (jsonObject == null) {
            return map;
        }

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                map.put(key, jsonObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }
}
