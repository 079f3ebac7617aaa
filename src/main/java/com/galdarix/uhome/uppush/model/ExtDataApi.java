package com.galdarix.uhome.uppush.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The api a push message asks the app to run: its type and its params as JSON text (null when
 * the message has none).
 */
public class ExtDataApi implements Serializable {

    private String apiType;
    private String params;

    static ExtDataApi build(JSONObject object) {
        if (object == null) {
            return null;
        }
        ExtDataApi api = new ExtDataApi();
        api.apiType = object.optString("apiType");
        Object params = object.opt("params");
        api.params = params == null || params == JSONObject.NULL ? null : params.toString();
        return api;
    }

    public String getApiType() {
        return apiType;
    }

    public String getParams() {
        return params;
    }
}
