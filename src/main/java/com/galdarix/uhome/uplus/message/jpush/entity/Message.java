package com.galdarix.uhome.uplus.message.jpush.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A pushed message as the push server sends it: its id, name, type, timestamp and a body with the
 * view to show and the extra data to act on.
 */
public class Message implements Serializable {
    private String msgId;
    private String msgName;
    private int msgType;
    private String timestamp;
    private Body body;

    /**
     * Returns null for a null object. Absent keys give "" for the strings, 0 for the type and a
     * null body.
     */
    public static Message build(JSONObject jsonObject) {
        Message message = null;
        if (jsonObject != null) {
            message = new Message();
            message.setMsgId(jsonObject.optString("msgId"));
            message.setMsgName(jsonObject.optString("msgName"));
            message.setMsgType(jsonObject.optInt("msgType"));
            message.setTimestamp(jsonObject.optString("timestamp"));
            message.setBody(Body.build(jsonObject.optJSONObject("body")));
        }
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }
}
