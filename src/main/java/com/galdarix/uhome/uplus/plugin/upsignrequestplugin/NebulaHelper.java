package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import org.json.JSONObject;

/**
 * Reads the sign request actions' arguments; a missing key or null arguments give null or the
 * default.
 */
public class NebulaHelper {

    public static String optString(JSONObject json, String key) {
        return json == null || json.isNull(key) ? null : json.optString(key, null);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static JSONObject optJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
