/*
 * Wraps a cloud JSON object unchanged. toString gives its text, or "null" when no object was
 * given.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 设备连接信息: 保留云端返回的原始 json.
 */
public class DevConInfo {
    private final JSONObject json;

    public DevConInfo(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return String.valueOf(json);
    }
}
