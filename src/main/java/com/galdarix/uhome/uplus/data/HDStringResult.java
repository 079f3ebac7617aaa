/*
 * Wraps one String value read from a JSON object under a key the caller chooses.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 只带一个字符串的云端结果.
 */
public class HDStringResult extends HDBaseResult {
    private String value;

    public HDStringResult() {
    }

    /**
     * 取 json 中 key 对应的字符串; 没有该键时为空串.
     */
    public HDStringResult(JSONObject json, String key) {
        // A null json gives a null value rather than an empty string, so callers can tell a
        // missing object from a missing key.
        this.value = json == null ? null : json.optString(key);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
