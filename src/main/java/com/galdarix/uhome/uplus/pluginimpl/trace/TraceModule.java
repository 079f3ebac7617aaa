/*
 * Routes tracking to two backends and keeps no state of its own. Event ids go to UpEventTrace,
 * with any JSON extras first flattened into a map. Page click records go to the manager supplied
 * by PageTraceInjection.
 */
package com.galdarix.uhome.uplus.pluginimpl.trace;

import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.pluginapi.trace.TracePlugin;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public  class TraceModule implements TracePlugin {


    @Override
    public void track(String eventId) {
        trace(eventId);
    }

    @Override
    public void track(String eventId, JSONObject extraData) {
        trace(eventId, extraData);
    }

    @Override
    public void savePageClickEvent(String url, String event, Map<String, String> objectParams, String method, String subUrl) {
        PageTraceInjection.provideManager().savePageClickEvent(url, event, objectParams, method, subUrl);
    }

    @Override
    public void savePageClickEvent(String url, String event, Map<String, String> objectParams) {
        PageTraceInjection.provideManager().savePageClickEvent(url, event, objectParams);
    }

    /**
     * Public and static, so callers without an instance can trace too. The one-argument track
     * delegates here.
     */
    public static void trace(String eventId) {
        UpEventTrace.trace(eventId);
    }

    private static void trace(String eventId, JSONObject extraData) {
        // UpEventTrace receives a Map rather than the JSONObject, so the extras pass through
        // jsonToMap first.
        UpEventTrace.trace(eventId, jsonToMap(extraData));
    }


    /**
     * Builds a shallow map of the object's top-level keys, and nested values are stored as
     * returned by get. A null object gives an empty map, never null.
     */
    private static Map<String, Object> jsonToMap(JSONObject jsonObject) {
        Map<String, Object> rs = new HashMap<>();
        if (jsonObject == null) return rs;
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each key is read in its own try, so one failing key is logged and skipped while
                // the others are kept. For example, keys a and b where reading b throws gives a
                // map holding only a.
                try {
                    rs.put(key, jsonObject.get(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }


}
