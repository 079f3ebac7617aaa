package com.galdarix.uhome.uplus.familychat.data.evententity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 未读消息席位按钮
 */
public class ViewButton implements Serializable{
    private String text;
    private int callId;

    /**
     * Returns null for null json; callId becomes 0 and text an empty string when their keys are
     * absent.
     */
    public static ViewButton build(JSONObject json) {
        ViewButton viewButton = null;
        if(json != null){
            viewButton = new ViewButton();
            viewButton.setCallId(json.optInt("callId"));
            viewButton.setText(json.optString("text"));
        }
        return viewButton;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }
}
