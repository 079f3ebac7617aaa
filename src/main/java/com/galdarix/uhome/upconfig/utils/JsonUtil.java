/*
 * Turns JSON text into beans or a HashMap through one shared Gson instance, and reads nested
 * objects from org.json objects. Parse failures are printed and swallowed, so the caller gets null
 * or a supplied default instead of an exception.
 */
package com.galdarix.uhome.upconfig.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json格式处理
 *
 */
public class JsonUtil {

    /**
     * The one Gson instance is reused by every parse method; Gson instances can be shared across
     * threads.
     */
    private static Gson gson = new Gson();

    /**
     * 解析json;
     * 解析错误会返回null
     *
     * @param json  需要解析的json；
     * @param clazz 解析的类型；
     * @param <T>   支持解析为任何类型；
     * @return 返回解析到的对象；
     */
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        T t = null;
        try {
            // Any exception from Gson, including one for malformed text, leaves t as null; a null
            // json string also makes Gson return null.
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 解析json;
     * 解析错误会返回默认值
     *
     * @param json  需要解析的json；
     * @param clazz 解析的类型；
     * @param <T>   支持解析为任何类型；
     * @return 返回解析到的对象, 如果为空，返回默认值；
     */
    public static <T> T parseJsonToBean(String json, Class<T> clazz, T defaultValue) {
        T t = defaultValue;
        try {
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This check also covers a parse that succeeds but yields null, such as the text "null" or
        // a null string, so the default is returned then too.
        return t == null ? defaultValue : t;
    }

    /**
     * json转化为Map 当json存在多层时使用；
     *
     * @param json 需要解析的json；
     * @return 使用Map的数据结构处理json;
     */
    public static HashMap<String, Object> parseJsonToMap(String json) {
        HashMap<String, Object> properties = null;
        // The anonymous TypeToken subclass keeps the generic HashMap<String, Object> type at
        // runtime so Gson builds a map; nested objects then come back as maps and plain numbers as
        // Double.
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        try {
            properties = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 获取JSONObject
     */
    public static JSONObject getFieldObject(JSONObject parent, String fieldName) throws JSONException {
        if (parent == null) {
            return null;
        }
        // optJSONObject returns null when the field is absent or is not an object, so callers get
        // null for a null parent and for a missing field alike.
        return parent.optJSONObject(fieldName);
    }
}
