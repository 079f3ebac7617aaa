/*
 * Mutable bean pairing two user ids with a nested UserInfo profile. userInfo stays null until set,
 * so readers must check it before reading profile fields.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.userdomain;

/**
 * The signed-in user as the plugin process sees it: ids and profile.
 */
public class User {
    private String userId;
    /**
     * The accessors keep the lowercase u, as in getuHomeUserId.
     */
    private String uHomeUserId;
    private UserInfo userInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getuHomeUserId() {
        return uHomeUserId;
    }

    public void setuHomeUserId(String uHomeUserId) {
        this.uHomeUserId = uHomeUserId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
