package com.galdarix.uhome.uplus.familychat.data.evententity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 未读消息事件通知页面跳转
 */
public class ExtDataPage implements Serializable{
    /**
     * build always overwrites this, with 0 when callId is absent, so -1 remains only on instances
     * not made by build.
     */
    private int callId = -1;
    private String url;
    private Map<String, String> params;

    /**
     * Returns null for null json; an absent url gives an empty string and absent params leave
     * params null.
     */
    public static ExtDataPage build(JSONObject json) {
        ExtDataPage extDataPage = null;
        if(json != null){
            extDataPage = new ExtDataPage();
            extDataPage.setCallId(json.optInt("callId"));
            extDataPage.setUrl(json.optString("url"));
            JSONObject object = json.optJSONObject("params");
            if(null != object){
                Iterator<String> it = object.keys();
                Map<String, String> map = new HashMap<>();
                while (it.hasNext()){
                    String key = it.next();
                    map.put(key, object.optString(key));
                }
                extDataPage.setParams(map);
            }
        }
        return extDataPage;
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
