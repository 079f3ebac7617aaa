package com.galdarix.uhome.uplus.familychat.data.evententity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 未读消息事件通知API调用
 */
public class ExtDataApi implements Serializable{
    private int callId;
    private String apiType;
    private Map<String, String> params;

    /**
     * Returns null for null json; an absent callId gives 0 and an absent apiType an empty string.
     */
    public static ExtDataApi build(JSONObject json) {
        ExtDataApi extDataApi = null;
        if(json != null){
            extDataApi = new ExtDataApi();
            extDataApi.setCallId(json.optInt("callId"));
            extDataApi.setApiType(json.optString("apiType"));
            // Params stay null when absent. Each value is stored as its text form, so numbers
            // become strings, and HashMap does not keep key order.
            JSONObject obj = json.optJSONObject("params");
            if(null != obj){
                Iterator<String> it = obj.keys();
                Map<String, String> map = new HashMap<>();
                while (it.hasNext()){
                    String key = it.next();
                    map.put(key, obj.optString(key));
                }
                extDataApi.setParams(map);
            }
        }
        return extDataApi;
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
