package com.galdarix.uhome.uplus.business.familycircle.bean;

import java.util.List;

/**
 * 功能:家庭圈的一条动态: who posted it (userId, username, avatar) and when, its text, its type ("7" for a
 * device post, with deviceContent), its links (urls), likes and comments, under its homeGroupId.
 */
public class CircleItem {

    private long homeGroupId;
    private String userId;
    private String username;
    private String avatar;
    private String createTime;
    private String content;
    private String type;
    private String deviceContent;
    private List<UrlItem> urls;
    private List<FavortItem> likes;
    private List<CommentItem> comments;

    public long getHomeGroupId() {
        return homeGroupId;
    }

    public void setHomeGroupId(long homeGroupId) {
        this.homeGroupId = homeGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeviceContent() {
        return deviceContent;
    }

    public void setDeviceContent(String deviceContent) {
        this.deviceContent = deviceContent;
    }

    public List<UrlItem> getUrls() {
        return urls;
    }

    public void setUrls(List<UrlItem> urls) {
        this.urls = urls;
    }

    public List<FavortItem> getLikes() {
        return likes;
    }

    public void setLikes(List<FavortItem> likes) {
        this.likes = likes;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }
}
