/*
 * Holds one family-circle post as plain fields for its author, time, text, type, device content,
 * links, likes and comments, plus two flags for the current user. Nothing is checked or derived:
 * every field is null or false until its setter runs, and each getter returns exactly what was
 * set.
 */
package com.galdarix.uhome.uplus.circle.domain.model;

import java.util.List;

/**
 * A post of the family circle: who wrote it (userId, username, avatar) and when, its text, its type
 * (as a number string; the device posts carry deviceContent), its links, likes and comments, and
 * for the current user whether they like it and may delete it.
 */
public class Post {

    private String id;
    private String userId;
    private String username;
    private String avatar;
    private String createTime;
    private String content;
    /**
     * type is a number kept as text, so comparing it with an int needs parsing first.
     */
    private String type;
    private String deviceContent;
    /**
     * The list getters return the stored list itself, not a copy, so adding to it changes this
     * post; a list that was never set is null, not empty.
     */
    private List<Link> linkList;
    private List<Like> likeList;
    private List<Comment> commentList;
    /**
     * myLike and deletable concern only the current user; their setters are setIsMyLike and
     * setIsDeletable.
     */
    private boolean myLike;
    private boolean deletable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<Link> getLinkList() {
        return linkList;
    }

    /**
     * Stores the caller's list without copying, so later changes the caller makes to that list
     * show up here.
     */
    public void setLinkList(List<Link> linkList) {
        this.linkList = linkList;
    }

    public List<Like> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<Like> likeList) {
        this.likeList = likeList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public boolean isMyLike() {
        return myLike;
    }

    public void setIsMyLike(boolean myLike) {
        this.myLike = myLike;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setIsDeletable(boolean deletable) {
        this.deletable = deletable;
    }
}
