/*
 * Parses one button object into its label text and a call id.
 */
package com.galdarix.uhome.uplus.message.jpush.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ViewButton implements Serializable {

    private String text;

    private int callId;

    /**
     * Returns null for null input, and View.build stores that as a null list entry. A missing
     * callId reads as 0, and text is never null.
     */
    public static ViewButton build(JSONObject json){
        ViewButton btn = null;
        if (json != null){
            btn = new ViewButton();
            btn.setCallId(json.optInt("callId"));
            btn.setText(json.optString("text"));
        }
        return btn;
    }

//================================Setter Getter===============================================//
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
