/*
 * Turns the JSON object stored under a key into a flat Java map with one entry per top-level key.
 * optMap keeps string values, while jsonToMap keeps the raw JSON values. Both return null for null
 * input and on any failure.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ParamsHelper {

    public static Map<String, String> optMap(JSONObject params,String key) {
        if(params==null||key==null){
            return null;
        }
        try{
            // getJSONObject throws when the key is absent or holds no object; the catch below logs
            // it and returns null instead of a partial map.
            JSONObject jsonObject = params.getJSONObject(key);
            TracePluginLogger.logger().info("ParamsHelper optMap {}",jsonObject);
            Iterator<String> keys = jsonObject.keys();
            Map<String,String> value = new HashMap<>();
            while (keys.hasNext()) {
                String next = keys.next();
                value.put(next,jsonObject.getString(next));
            }
            return value;
        }catch (Exception e){
            TracePluginLogger.logger().error("JSONException = {}",e.toString());
        }
        return null;
    }

    public static Map<String, Object> jsonToMap(JSONObject params,String key) {
        if(params==null||key==null){
            return null;
        }
        try {
            JSONObject jsonObject = params.getJSONObject(key);
            TracePluginLogger.logger().info("jsonToMap optMap {}",jsonObject);
            Iterator<String> keys = jsonObject.keys();
            Map<String,Object> value = new HashMap<>();
            while (keys.hasNext()) {
                String next = keys.next();
                // Values stay as org.json returned them, so nested objects and arrays remain
                // JSONObject or JSONArray instances rather than maps.
                value.put(next,jsonObject.get(next));
            }
            return value;
        } catch (Exception e) {
            TracePluginLogger.logger().error("jsonToMap error=" + e);
        }
        return null;
    }
}
