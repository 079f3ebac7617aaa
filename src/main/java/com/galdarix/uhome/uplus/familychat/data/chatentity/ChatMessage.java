package com.galdarix.uhome.uplus.familychat.data.chatentity;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One family-chat message as kept in the ChatMessage table (MessageDataContracts) and handed to
 * FamilyService in an intent. type is TextMessage, MediaMessage, URLMessage or PushMessage; state
 * 0 sent, 1 failed, 2 sending; unread as stored by the receivers. As a Comparator it orders
 * messages oldest first, so the newest one ends the list.
 */
public class ChatMessage implements Serializable, Comparator<ChatMessage> {

    private String msgId;
    private String familyId;
    private String userId;
    private String taskId;
    private String type;
    private String textContent;
    private String mediaContent;
    private String mediaType;
    private int mediaState;
    private String urlContent;
    private long timestamp;
    private int state;
    private int unread;
    private int eventType;
    private String externalData;

    public ChatMessage() {
    }

    public ChatMessage(String textContent) {
        this.textContent = textContent;
    }

    /**
     * A message pushed to the family chat: {"type": ..., "data": {...}} where data carries the
     * fields a sent TextMessage has (fromUserId, groupId, text) and the taskFrameId.
     */
    public ChatMessage(JSONObject message) {
        JSONObject data = message.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        type = message.optString("type");
        userId = data.optString("fromUserId");
        familyId = data.optString("groupId");
        taskId = data.optString("taskFrameId");
        textContent = data.optString("text");
        urlContent = data.optString("url", null);
    }

    /**
     * A row of the ChatMessage table, every column read as text; number columns left empty read
     * as 0.
     */
    public ChatMessage(String msgId, String familyId, String userId, String taskId, String type,
                       String textContent, String mediaContent, String mediaType, String mediaState,
                       String urlContent, String timestamp, String state, String unread) {
        this.msgId = msgId;
        this.familyId = familyId;
        this.userId = userId;
        this.taskId = taskId;
        this.type = type;
        this.textContent = textContent;
        this.mediaContent = mediaContent;
        this.mediaType = mediaType;
        this.mediaState = toInt(mediaState);
        this.urlContent = urlContent;
        this.timestamp = timestamp == null || timestamp.isEmpty() ? 0 : Long.parseLong(timestamp);
        this.state = toInt(state);
        this.unread = toInt(unread);
    }

    private static int toInt(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    @Override
    public int compare(ChatMessage lhs, ChatMessage rhs) {
        return Long.compare(lhs.getTimestamp(), rhs.getTimestamp());
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getMediaContent() {
        return mediaContent;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getMediaState() {
        return mediaState;
    }

    /**
     * The table keeps one media column: it holds the picture's address.
     */
    public String getMediaUrl() {
        return mediaContent;
    }

    /**
     * No separate thumbnail is stored, so the picture itself is shown small.
     */
    public String getMediaThumbUrl() {
        return mediaContent;
    }

    public String getUrlContent() {
        return urlContent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    /**
     * 3: the current user was removed from the family; 0: another member left.
     */
    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * The member id a family event concerns.
     */
    public void setExternalData(String externalData) {
        this.externalData = externalData;
    }
}
