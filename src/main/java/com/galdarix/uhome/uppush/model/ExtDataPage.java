package com.galdarix.uhome.uppush.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A page a push message's button opens, matched to the button by call id.
 */
public class ExtDataPage implements Serializable {

    private int callId;
    private String url;

    static ExtDataPage build(JSONObject object) {
        if (object == null) {
            return null;
        }
        ExtDataPage page = new ExtDataPage();
        page.callId = object.optInt("callId");
        page.url = object.optString("url");
        return page;
    }

    public int getCallId() {
        return callId;
    }

    public String getUrl() {
        return url;
    }
}
