/*
 * Thin wrappers that forward behaviour-tracking events to UpEventTrace; the JSONObject overload
 * first copies the object's top-level entries into a map.
 */
package com.galdarix.uhome.uplus.familymessage;

import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpFamilyMessageTraceUtil {

    /**
     * 用户行为埋点统计
     * @param eventName eventName
     */
    public static void trace(String eventName) {
        UpEventTrace.trace(eventName);
    }

    /**
     * 用户行为埋点统计
     * @param eventName eventName
     * @param params params
     */
    public static void trace(String eventName, JSONObject params) {
        UpEventTrace.trace(eventName, jsonToMap(params));
    }


    /**
     * 用户行为埋点统计
     * @param eventName eventName
     * @param params params
     */
    public static void trace(String eventName, Map<String, Object> params) {
        UpEventTrace.trace(eventName, params);
    }


    /**
     * Copies only top-level entries: nested JSONObject or JSONArray values go into the map as
     * those objects, unconverted.
     */
    private static Map<String, Object> jsonToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        // A null object yields an empty map, so the event is still traced with no parameters.
        if (jsonObject == null) {
            return map;
        }

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                Object value = jsonObject.get(key);
                map.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

}
