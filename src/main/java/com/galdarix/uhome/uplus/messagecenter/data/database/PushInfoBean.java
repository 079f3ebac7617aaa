/*
 * A plain mutable holder for one stored push message: its two ids, three type fields, action,
 * title and text, url and params, access, time, user id and an unread flag. Every value except
 * unread is a String, so callers that need numbers, dates or structured params must parse them. A
 * new bean has every String null and unread false, so it counts as read until setUnread(true) is
 * called.
 */
package com.galdarix.uhome.uplus.messagecenter.data.database;

/**
 * One row of the local PushMessage table (see DataContract.PushMessage).
 */
public class PushInfoBean {

    /**
     * Kept apart from pushId; the two ids are set and read separately.
     */
    private String id;
    private String pushId;
    private String pushType;
    private String messageType;
    private String actionType;
    private String action;
    private String title;
    private String text;
    private String url;
    /**
     * Params are held as one string, not as a map, so any structure in them has to be parsed by
     * the caller.
     */
    private String params;
    private String access;
    /**
     * Stored as text. Sorting on it as text orders rows by time only when the format is fixed
     * width, because "9" sorts after "10".
     */
    private String time;
    private String userId;
    /**
     * Defaults to false, so a row read back without this value set looks already read.
     */
    private boolean unread;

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

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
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

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
