/*
 * Holds one post comment as plain fields with one getter and one setter each; nothing is checked
 * or derived, and every field stays null or false until it is set.
 */
package com.galdarix.uhome.uplus.circle.domain.model;

/**
 * A comment on a post: its id and time, who wrote it, its text, to whom it replies, and whether the
 * current user wrote it.
 */
public class Comment {

    private String id;
    private String userId;
    private String userName;
    private String content;
    /**
     * createTime is kept as the string it was set with and is never parsed.
     */
    private String createTime;
    /**
     * repliedUserId and repliedUserName are set separately; nothing keeps them in step or requires
     * either one.
     */
    private String repliedUserId;
    private String repliedUserName;
    /**
     * True when the current user wrote the comment; its setter is setIsMyComment, and there is no
     * setMyComment.
     */
    private boolean myComment;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRepliedUserId() {
        return repliedUserId;
    }

    public void setRepliedUserId(String repliedUserId) {
        this.repliedUserId = repliedUserId;
    }

    public String getRepliedUserName() {
        return repliedUserName;
    }

    public void setRepliedUserName(String repliedUserName) {
        this.repliedUserName = repliedUserName;
    }

    public boolean isMyComment() {
        return myComment;
    }

    public void setIsMyComment(boolean myComment) {
        this.myComment = myComment;
    }
}
