/*
 * Parses the api part of extData into a callback id, an interface name and a flat string map of
 * business parameters.
 */
package com.galdarix.uhome.uplus.message.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * name	Type	Required	Explanation
 * callId	int	是	回调 ID
 * apiType	string	是	接口名字
 * params	json	否	具体业务参数UMS不参与解析和其他处理
 * paramName1
 * ...
 */
public class ExtDataApi implements Serializable{
    private int callId;
    private String apiType;
    private Map<String,String> params;

    /**
     * Returns null for null input; otherwise callId becomes 0 and apiType an empty string when
     * absent.
     */
    public static ExtDataApi build(JSONObject jsonObject){
        ExtDataApi extDataApi = null;
        if(jsonObject != null){
            extDataApi = new ExtDataApi();
            extDataApi.setCallId(jsonObject.optInt("callId"));
            extDataApi.setApiType(jsonObject.optString("apiType"));
            JSONObject paramsObj = jsonObject.optJSONObject("params");
            // params stays null without a "params" object. Each value goes through optString, so
            // non-string values are stored as their text: {"a":1,"b":true} gives a="1" and
            // b="true". The HashMap does not keep the key order.
            if(paramsObj != null){
                Iterator<String> iterator = paramsObj.keys();
                Map<String,String> params = new HashMap<String, String>();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    String value = paramsObj.optString(key);
                    params.put(key,value);
                }
                extDataApi.setParams(params);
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
