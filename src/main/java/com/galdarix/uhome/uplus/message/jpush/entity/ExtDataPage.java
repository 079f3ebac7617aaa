/*
 * Builds a page descriptor from JSON: a call id, a URL string, and a string-valued params map.
 */
package com.galdarix.uhome.uplus.message.jpush.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ExtDataPage implements Serializable{

    /**
     * The -1 survives only on instances created without build. build always overwrites it with
     * optInt, which gives 0 when "callId" is missing.
     */
    private int callId = -1;

    private String url;

    private Map<String, String> params;

    public static ExtDataPage build(JSONObject json){
        ExtDataPage page = null;
        if (json != null){
            page = new ExtDataPage();
            page.setCallId(json.optInt("callId"));
            page.setUrl(json.optString("url"));
            JSONObject param = json.optJSONObject("params");
            // No "params" object leaves params null. Otherwise optString turns every value into a
            // string, so {"id":7} gives id mapped to "7".
            if (param != null){
                Iterator<String> itr = param.keys();
                Map<String, String> map = new HashMap<>();
                while (itr.hasNext()){
                    String key = itr.next();
                    String value = param.optString(key);
                    map.put(key, value);
                }
                page.setParams(map);
            }
        }
        return page;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
