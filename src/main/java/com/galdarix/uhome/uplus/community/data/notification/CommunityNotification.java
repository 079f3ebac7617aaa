/*
 * Holds one community group notification, either built empty and filled through setters, or built
 * straight from a received push Message. The Message constructor digs the api part out of the push
 * body and copies the message id, the timestamp and the named params into the fields. Where a
 * value is missing or not a number, it falls back to a default. compareTo orders by time alone.
 */
package com.galdarix.uhome.uplus.community.data.notification;

import com.galdarix.uhome.uplus.message.jpush.entity.ExtDataApi;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import java.util.Collections;
import java.util.Map;

/**
 * A group notification of the community (a join request and its answer, an invitation) as kept in
 * the im_notification table: who sent it to whom, when, its type, description and group, whether it
 * is unread and its handling status. Lists sort newest first.
 */
public class CommunityNotification implements Comparable<CommunityNotification> {

    private String id;
    private String senderId;
    private String receiveId;
    private long time;
    /**
     * The Message constructor never sets this, so a notification built from a push stays false
     * until setUnread is called.
     */
    private boolean unread;
    private String type;
    private String description;
    private String groupId;
    private String groupNo;
    private String groupName;
    private String groupIcon;
    private int status;

    /**
     * Empty instance for callers that fill every field through the setters.
     */
    public CommunityNotification() {
    }

    /**
     * From a received push: the type is the message's api type, the id and time the message's, the
     * other fields the api params named like the table's columns.
     */
    public CommunityNotification(Message message) {
        // Each step of the body, ext data and api chain is null-checked, so a push lacking any of
        // them yields a null api instead of throwing.
        ExtDataApi api = message.getBody() == null || message.getBody().getExtData() == null
                ? null : message.getBody().getExtData().getApi();
        // An empty map stands in for missing params, so every params.get below returns null rather
        // than throwing.
        Map<String, String> params = api == null || api.getParams() == null
                ? Collections.<String, String>emptyMap() : api.getParams();
        id = message.getMsgId();
        type = api == null ? null : api.getApiType();
        try {
            // Long.parseLong throws NumberFormatException for a null timestamp as well as for a
            // non-numeric one, so either case takes the current clock time.
            time = Long.parseLong(message.getTimestamp());
        } catch (NumberFormatException e) {
            time = System.currentTimeMillis();
        }
        senderId = params.get("senderId");
        receiveId = params.get("receiveId");
        description = params.get("description");
        groupId = params.get("groupId");
        groupNo = params.get("groupNo");
        groupName = params.get("groupName");
        groupIcon = params.get("groupIcon");
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so an absent or
            // non-numeric status becomes 0.
            status = Integer.parseInt(params.get("status"));
        } catch (NumberFormatException e) {
            status = 0;
        }
    }

    @Override
    public int compareTo(CommunityNotification other) {
        // The arguments are swapped to order newest first. With this.time 5 and other.time 9,
        // Long.compare(9, 5) is 1, so the older one comes after. Equal times give 0.
        return Long.compare(other.time, time);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
