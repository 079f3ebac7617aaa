/*
 * Plain holder for one stored notification row. Every field has a setter, but only the api type,
 * group id, group name, group icon and time can be read back from it.
 */
package com.galdarix.uhome.uplus.community.data.database;

/**
 * One row of the community notification table (im_notification): a group event sent to the user
 * (join requests and their answers, invitations), its api type, description and group, and whether
 * it is still unread.
 */
public class NotificationMessage {

    /**
     * The id and the sender and receiver ids have setters only, so this class accepts them for
     * storage but offers no way to read them.
     */
    private String id;
    private String senderId;
    private String receiveId;
    private long time;
    private boolean unread;
    /**
     * Handling status of the event, kept as an int; like the description and group number, it has
     * no getter here.
     */
    private int status;
    /**
     * The api type tells which kind of group event the row holds, and it is one of the few fields
     * that can be read back.
     */
    private String apiType;
    private String description;
    private String groupId;
    private String groupNo;
    private String groupName;
    private String groupIcon;

    public void setId(String id) {
        this.id = id;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public String getGroupId() {
        return groupId;
    }

    public long getTime() {
        return time;
    }
}
