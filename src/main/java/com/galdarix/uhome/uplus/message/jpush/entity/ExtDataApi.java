/*
 * Builds an API-call descriptor from JSON: a numeric call id, a type string, and a flat
 * string-to-string params map copied from the "params" object.
 */
package com.galdarix.uhome.uplus.message.jpush.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ExtDataApi implements Serializable{

    private int callId;

    private String apiType;

    private Map<String, String> params;

    /**
     * Returns null for null input. callId falls back to 0 through optInt, and params stays null
     * when "params" is absent or is not an object.
     */
    public static ExtDataApi build(JSONObject json){
        ExtDataApi api = null;
        if (json != null){
            api = new ExtDataApi();
            api.setCallId(json.optInt("callId"));
            api.setApiType(json.optString("apiType"));
            JSONObject param = json.optJSONObject("params");
            if (param != null){
                Iterator<String> itr = param.keys();
                Map<String, String> map = new HashMap<>();
                while (itr.hasNext()){
                    String key = itr.next();
                    // optString turns non-string values into text, so {"n":5,"on":true} maps n to
                    // "5" and on to "true". The HashMap does not keep key order.
                    String value = param.optString(key);
                    map.put(key, value);
                }
                api.setParams(map);
            }
        }
        return api;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
