/*
 * A rule action holding the settings for a push message to the app: push type, message text,
 * title, content, name, display types, expiry and priority. Every setter returns this for
 * chaining, and the int fields read 0 until they are set.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

/**
 * 给APP推送消息时动作配置参数模型
 */
public class MessageAction extends RuleAction {
    /**
     * Stored as free text; no check is made against any list of push types.
     */
    private String pushType;
    /**
     * Stored separately from msgTitle and msgContent; nothing here derives one from another.
     */
    private String message;
    private String msgTitle;
    private String msgContent;
    private int showTypes;
    private String msgName;
    /**
     * Unlike the other fields this one is public, so code can assign it directly without
     * setExpires.
     */
    public int expires ;//过期时间
    /**
     * No range is enforced, so negative values are kept as given.
     */
    private int priority;

    public MessageAction setExpires(int expires) {
        this.expires = expires;
        return this;
    }

    public MessageAction setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageAction setMsgContent(String msgContent) {
        this.msgContent = msgContent;
        return this;
    }

    public MessageAction setMsgName(String msgName) {
        this.msgName = msgName;
        return this;
    }

    public MessageAction setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
        return this;
    }

    public MessageAction setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public MessageAction setPushType(String pushType) {
        this.pushType = pushType;
        return this;
    }

    public MessageAction setShowTypes(int showTypes) {
        this.showTypes = showTypes;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public String getPushType() {
        return pushType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public int getShowTypes() {
        return showTypes;
    }

    public String getMsgName() {
        return msgName;
    }

    public int getExpires() {
        return expires;
    }

    public int getPriority() {
        return priority;
    }
}
