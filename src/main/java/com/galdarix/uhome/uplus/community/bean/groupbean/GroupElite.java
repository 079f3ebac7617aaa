/*
 * Holds one group elite entry as read by Gson: each @SerializedName field takes the JSON key of
 * that name, and the nested contents array goes into contentsList. The getters and setters only
 * read and write fields.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.data.im.GroupContents;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupElite {
    @SerializedName("userId")
    private String userId;

    @SerializedName("time")
    private String time;

    @SerializedName("title")
    private String title;

    @SerializedName("eliteId")
    private String eliteId;

    private int isTop;

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getEliteId() {
        return eliteId;
    }

    public void setEliteId(String eliteId) {
        this.eliteId = eliteId;
    }

    public List<GroupContents> getContentsList() {
        return contentsList;
    }

    public void setContentsList(List<GroupContents> contentsList) {
        this.contentsList = contentsList;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    @SerializedName("nickname")
    private String nickname;

    /**
     * Held as an int flag, not a boolean, so the JSON must carry a number here.
     */
    @SerializedName("hasMore")
    private int hasMore;

    /**
     * Filled from the JSON key contents, not contentsList; it stays null when that key is absent.
     */
    @SerializedName("contents")
    private List<GroupContents> contentsList;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
