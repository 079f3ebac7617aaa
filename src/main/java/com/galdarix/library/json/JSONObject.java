/*
 * A fastjson JSONObject whose nested getters hand back this package's types through JSON.asObject
 * and asArray, so a value held as a map, list, JSON text or bean comes back wrapped. toString
 * gives the JSON text, written through JSON's filters.
 */
package com.galdarix.library.json;

import java.util.Map;

/**
 * A JSON object, a map of keys to values, on fastjson's JSONObject.
 */
public class JSONObject extends com.alibaba.fastjson.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(Map<String, Object> map) {
        super(map);
    }

    public static JSONObject parseObject(String text) {
        return JSON.parseObject(text);
    }

    @Override
    public JSONObject getJSONObject(String key) {
        return JSON.asObject(get(key));
    }

    @Override
    public JSONArray getJSONArray(String key) {
        return JSON.asArray(get(key));
    }

    @Override
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
