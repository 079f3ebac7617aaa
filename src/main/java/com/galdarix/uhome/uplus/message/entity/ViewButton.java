/*
 * Parses one button of a message view into its text and callId.
 */
package com.galdarix.uhome.uplus.message.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * name	Type	Required	Explanation
 * text	string	否	按钮显示文字
 * callId	Int	是	参数配置 ID代表不同的推送，由产品线自行定义。
 */
public class ViewButton implements Serializable{
    private String text;
    private int callId;

    /**
     * Returns null for null input, and View.build stores that null in its list; otherwise a
     * missing callId reads as 0 and a missing text as an empty string.
     */
    public static ViewButton build(JSONObject jsonObject){
        ViewButton button = null;
        if(jsonObject != null){
            button = new ViewButton();
            button.setCallId(jsonObject.optInt("callId"));
            button.setText(jsonObject.optString("text"));
        }
        return button;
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
