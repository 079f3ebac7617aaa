/*
 * A fastjson JSONArray whose text output goes through JSON's filters. getJSONObject converts an
 * element that is a map, JSON text or bean into this package's JSONObject through JSON.asObject.
 */
package com.galdarix.library.json;

import java.util.List;

/**
 * A JSON array, on fastjson's JSONArray.
 */
public class JSONArray extends com.alibaba.fastjson.JSONArray {

    public JSONArray() {
        super();
    }

    public JSONArray(List<Object> list) {
        super(list);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    @Override
    public JSONObject getJSONObject(int index) {
        return JSON.asObject(get(index));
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
