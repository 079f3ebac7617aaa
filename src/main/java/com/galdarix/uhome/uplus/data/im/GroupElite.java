/*
 * An elite post of a group: its id, title, the author's nickname and user id, a time, two int
 * flags, the group's id, name and icon, and its content pieces as a list of GroupContents. Every
 * field is filled only through its setter, and nothing is checked or converted.
 */
package com.galdarix.uhome.uplus.data.im;

import java.util.List;

/**
 * 群精华帖.
 */
public class GroupElite {
    private String eliteId;
    private String title;
    private String nickname;
    private String userId;
    /**
     * Kept as a string in whatever form it was set; nothing here parses it.
     */
    private String time;
    /**
     * isTop and hasMore are ints, not booleans; nothing here limits them to 0 or 1.
     */
    private int isTop;
    private int hasMore;
    private String groupId;
    private String groupName;
    private String groupIcon;
    /**
     * Null until setContentsList is called, and then the same list reference is stored and
     * returned, so callers must check for null before iterating.
     */
    private List<GroupContents> contentsList;

    public String getEliteId() {
        return eliteId;
    }

    public void setEliteId(String eliteId) {
        this.eliteId = eliteId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public List<GroupContents> getContentsList() {
        return contentsList;
    }

    public void setContentsList(List<GroupContents> contentsList) {
        this.contentsList = contentsList;
    }
}
