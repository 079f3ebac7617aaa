package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the Easemob IM 2.x SDK's message (com.easemob.chat.EMMessage), which no registry
 * serves. There is no IM server here: a message is a plain value with an id, its two parties,
 * its time, an unread flag and string attributes (the command messages carry their fields as
 * attributes).
 */
public class EMMessage {

    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private boolean unread = true;
    private final Map<String, String> attributes = new HashMap<String, String>();

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /** The attribute's value, or defaultValue when the message has no such attribute. */
    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value != null ? value : defaultValue;
    }
}
