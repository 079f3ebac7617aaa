/*
 * Records who liked a post, by user id, name and avatar, as plain settable strings that stay null
 * until set.
 */
package com.galdarix.uhome.uplus.circle.domain.model;

/**
 * A like of a post: who gave it.
 */
public class Like {

    private String userId;
    private String userName;
    /**
     * avatar is kept as given, with no check of its form.
     */
    private String avatar;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
