package com.galdarix.uhome.im.entity;

import android.text.TextUtils;
import android.util.Log;

import com.easemob.chat.EMMessage;
import com.galdarix.uhome.im.NotificationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A system (command) message of the IM service, as NotificationManager stores it: who sent it to
 * whom and when, whether it is unread, its type (the message's cmdType), its text, the group it
 * concerns and its handling status. The command message itself stays in attrs. As the content of
 * a message, it encodes its type, text and group as JSON.
 */
public class Notification extends MessageContent implements Comparable<Notification> {

    private static final String TAG = Notification.class.getSimpleName();

    private String id;
    private String senderId;
    private String receiveId;
    private long time;
    private boolean unread;
    private String type;
    private String description;
    private String groupId;
    private String groupNo;
    private String groupIcon;
    private String groupName;
    private int status;
    private EMMessage attrs;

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

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public EMMessage getAttrs() {
        return attrs;
    }

    public void setAttrs(EMMessage attrs) {
        this.attrs = attrs;
    }

    /**
     * The group notification kind whose wire string ("join", "exit", ...) is this notification's
     * type; null when the type is none of them.
     */
    public NotificationGroupType getTypeGroup() {
        for (NotificationGroupType groupType : NotificationGroupType.values()) {
            if (groupType.toString().equals(type)) {
                return groupType;
            }
        }
        return null;
    }

    /** The group master's user id the command message carries, or null. */
    public String getMasterUserId() {
        return attrs == null ? null : attrs.getStringAttribute("masterUserId", null);
    }

    /** This notification as a message of its conversation. */
    public Message toMessage() {
        return NotificationManager.convert(this);
    }

    @Override
    public String encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("description", description);
            json.put(NotificationMessageConstant.GROUP_ID, groupId);
            json.put(NotificationMessageConstant.GROUP_NO, groupNo);
            json.put(NotificationMessageConstant.GROUP_NAME, groupName);
            json.put(NotificationMessageConstant.GROUP_ICON, groupIcon);
            json.put("status", status);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return json.toString();
    }

    @Override
    public void decode(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                type = json.optString("type", null);
                description = json.optString("description", null);
                groupId = json.optString(NotificationMessageConstant.GROUP_ID, null);
                groupNo = json.optString(NotificationMessageConstant.GROUP_NO, null);
                groupName = json.optString(NotificationMessageConstant.GROUP_NAME, null);
                groupIcon = json.optString(NotificationMessageConstant.GROUP_ICON, null);
                status = json.optInt("status", 0);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * The notice lists show the newest first.
     */
    @Override
    public int compareTo(Notification other) {
        return Long.compare(other.time, time);
    }
}
