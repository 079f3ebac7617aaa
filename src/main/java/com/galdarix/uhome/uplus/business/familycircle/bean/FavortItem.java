package com.galdarix.uhome.uplus.business.familycircle.bean;

/**
 * 功能:家庭圈的一个赞: who gave it.
 */
public class FavortItem {

    private String userId;
    private String username;
    private String avatar;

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
}
