/*
 * Holds one push message, built either field by field through the setters, for example from a
 * stored row, or in one step from a JSON object whose keys match the field names. It is
 * Serializable, so an instance can be passed on in serialized form; every field is a String except
 * the int unread.
 */
package com.galdarix.uhome.uplus.data;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * 一条推送消息, 由推送 json 解析或从本地消息表读出.
 */
public class PushInfo implements Serializable {
    /**
     * Fixed at 1L, so serialized instances stay readable only while the set of fields stays
     * compatible; change it when a field changes in an incompatible way.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String pushId;
    private String pushType;
    private String messageType;
    private String access;
    private String action;
    private String actionType;
    private String title;
    private String text;
    private String url;
    private String time;
    private String userId;
    private int unread;

    /**
     * Leaves every String null and unread at 0 until the setters fill them.
     */
    public PushInfo() {
    }

    /**
     * 从云端返回的 json 解析, 键名与字段名相同; json 为null时各字段保持默认值.
     */
    public PushInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        // optString returns an empty string, not null, for a missing key, so after this
        // constructor every String field is non-null, unlike after the no-arg constructor. A
        // non-string value is turned into its text, e.g. a numeric id 42 becomes "42".
        id = json.optString("id");
        pushId = json.optString("pushId");
        pushType = json.optString("pushType");
        messageType = json.optString("messageType");
        access = json.optString("access");
        action = json.optString("action");
        actionType = json.optString("actionType");
        title = json.optString("title");
        text = json.optString("text");
        url = json.optString("url");
        time = json.optString("time");
        userId = json.optString("userId");
        // optInt gives 0 when the key is missing or not a number, so such a push reads as unread
        // == 0; a numeric string such as "1" is converted to 1.
        unread = json.optInt("unread");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
