/*
 * Provides null-tolerant readers over org.json objects, plus equality helpers for the list and map
 * shapes they produce. Most typed readers first call optObject, which treats a missing key, a null
 * value and JSON null as absent, and only then delegate to the matching JSONObject opt method.
 * optList and optArray read the array directly instead, and take a callback that turns each
 * element object into a model instance.
 */
package com.galdarix.uhome.uplus.logic.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UPJSONParser {
    /**
     * 返回 key 对应的值；key 不存在或值为 null 时返回 null
     */
    public static Object optObject(JSONObject jsonObject, String key) {
        if (jsonObject == null || !jsonObject.keySet().contains(key)) {
            return null;
        }

        Object value = jsonObject.opt(key);
        // JSONObject.NULL prints as "null", so JSON null counts as absent. A string value that is
        // literally "null" is treated the same way.
        if (value == null || "null".equals(String.valueOf(value))) {
            return null;
        }
        return value;
    }

    public static JSONObject optJSONObject(JSONObject jsonObject, String key) {
        if (optObject(jsonObject, key) == null) {
            return null;
        }
        // Also returns null when the value is present but is not an object, because optJSONObject
        // yields null for other types.
        return jsonObject.optJSONObject(key);
    }

    /**
     * The boxed result separates absent (null) from false. A present value that cannot be read as
     * a boolean gives false.
     */
    public static Boolean optBoolean(JSONObject jsonObject, String key) {
        if (optObject(jsonObject, key) == null) {
            return null;
        }
        return jsonObject.optBoolean(key);
    }

    public static boolean optBoolean(JSONObject jsonObject, String key, boolean defValue) {
        if (optObject(jsonObject, key) == null) {
            return defValue;
        }
        return jsonObject.optBoolean(key);
    }

    public static String optString(JSONObject jsonObject, String key) {
        if (optObject(jsonObject, key) == null) {
            return null;
        }
        // optString converts non-string values to text, for example the number 5 becomes "5".
        return jsonObject.optString(key, null);
    }

    public static int optInt(JSONObject jsonObject, String key, int defValue) {
        if (optObject(jsonObject, key) == null) {
            return defValue;
        }
        // A present but non-numeric value falls back to defValue. A double such as 2.9 is
        // truncated to 2.
        return jsonObject.optInt(key, defValue);
    }

    public static double optDouble(JSONObject jsonObject, String key, double defValue) {
        if (optObject(jsonObject, key) == null) {
            return defValue;
        }
        return jsonObject.optDouble(key, defValue);
    }

    public static List<String> optStringList(JSONObject jsonObject, String key) {
        if (optObject(jsonObject, key) == null) {
            return null;
        }
        // A present value that is not an array yields null rather than an empty list.
        JSONArray jsonArray = jsonObject.optJSONArray(key);
        if (jsonArray == null) {
            return null;
        }
        List<String> results = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is turned into text with toString, so numbers and nested objects come
            // back as strings.
            results.add(jsonArray.opt(i).toString());
        }
        return results;
    }

    /**
     * Follows the same reading rules as optStringList but returns an array.
     */
    public static String[] optStringArray(JSONObject jsonObject, String key) {
        if (optObject(jsonObject, key) == null) {
            return null;
        }
        JSONArray jsonArray = jsonObject.optJSONArray(key);
        if (jsonArray == null) {
            return null;
        }
        List<String> results = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            results.add(jsonArray.opt(i).toString());
        }
        return results.toArray(new String[0]);
    }

    /*
     * 注意: 这里只解析值为JSONArray的Key和Value结构
     */
    public static Map<String, String[]> optStringMap(JSONObject jsonObject, String key) {
        JSONObject jsonObject2 = optJSONObject(jsonObject, key);
        if (jsonObject2 == null) {
            return null;
        }
        Map<String, String[]> results = new HashMap<>();
        // Entries whose value is not an array are skipped, so {"a":["1"],"b":2} yields only a ->
        // ["1"].
        for (String key2 : jsonObject2.keySet()) {
            String[] value2 = optStringArray(jsonObject2, key2);
            if (value2 != null) {
                results.put(key2, value2);
            }
        }
        return results;
    }

    /** 枚举类型系列方法 */
    public static <E extends Enum<E>> E optEnum(JSONObject jsonObject, String key, Class<E> clazz, E defaultValue) {
        if (optObject(jsonObject, key) == null) {
            return defaultValue;
        }
        String enumStr = UPJSONParser.optString(jsonObject, key);
        if (enumStr == null) {
            // 枚举防御处理：当enumStr为null时，就返回null，避免枚举类型中没有定义null
            return null;
        }

        try {
            // Enum.valueOf matches the constant name exactly, so "ON" matches but "on" does not.
            return Enum.valueOf(clazz, enumStr);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @FunctionalInterface
    public interface UPJSONParserInterface<T> {
        T andThen(JSONObject jsonObject);
    }

    public static <T> List<T> optList(JSONObject jsonObject, String key, UPJSONParserInterface<T> interface2T) {
        // jsonObject must be non-null here, and every array element must be a JSON object because
        // of the cast below.
        JSONArray jsonArray = jsonObject.optJSONArray(key);
        if (jsonArray == null) {
            return null;
        }
        List<T> results = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            results.add(interface2T.andThen((JSONObject) jsonArray.opt(i)));
        }
        return results;
    }

    public static <T> T[] optArray(JSONObject jsonObject, String key, UPJSONParserInterface<T> interface2T, T[] t) {
        List<T> results = optList(jsonObject, key, interface2T);
        if (results == null) {
            return null;
        }
        // toArray(t) reuses t if it is large enough and otherwise allocates a new array of t's
        // type. Passing a zero-length array is the usual way to call it.
        return results.toArray(t);
    }

    /**
     * Arrays are compared by content and order, so ["a","b"] differs from ["b","a"].
     */
    public static boolean mapEquals(final Map<String, String[]> map1, final Map<String, String[]> map2) {
        if (map1 == null && map2 == null) {
            return true;
        }
        if (map1 == null || map2 == null || (map1.size() != map2.size())) {
            return false;
        }

        for (String key : map1.keySet()) {
            String[] v1 = map1.get(key);
            String[] v2 = map2.get(key);
            if (!Arrays.equals(v1, v2)) {
                return false;
            }
        }
        return true;
    }

    public static <T> boolean listEquals(final List<T> list1, final List<T> list2) {
        if (list1 == null && list2 == null) {
            return true;
        }
        if (list1 == null || list2 == null || (list1.size() != list2.size())) {
            return false;
        }
        // Compares elements with equals, in order, so the same elements in a different order count
        // as unequal.
        return Arrays.equals(list1.toArray(), list2.toArray());
    }
}
