/*
 * Holds one group member's user id, nickname, avatar and manager flag as plain fields, each read
 * and written unchanged through its accessor.
 */
package com.galdarix.uhome.uplus.data.im;

/**
 * 群成员.
 */
public class GroupUsers {
    private String userId;
    private String nickname;
    private String avatar;
    /**
     * Kept as an int rather than a boolean; this class gives its values no meaning, and it is 0
     * until set.
     */
    private int isManager;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }
}
