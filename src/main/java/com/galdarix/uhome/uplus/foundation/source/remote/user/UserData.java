/*
 * Holds the profile fields parsed from the server's answer and copies them into a new UserInfoImpl
 * through toUserInfo.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.galdarix.uhome.uplus.foundation.user.impl.UserInfoImpl;

/**
 * The user's profile answered by ZjUserApi.queryUserInfo.
 */
public class UserData {
    private String userId;
    private String givenName;
    private String nickname;
    private String username;
    private String avatarUrl;
    private String gender;
    private String email;
    private String mobile;
    private String birthday;

    /**
     * Only nine fields are copied, so every other profile field of UserInfoImpl and its address
     * list stay null on the returned object.
     */
    public UserInfoImpl toUserInfo() {
        UserInfoImpl info = new UserInfoImpl();
        info.setUserId(userId);
        info.setGivenName(givenName);
        info.setNickname(nickname);
        info.setUsername(username);
        info.setAvatarUrl(avatarUrl);
        info.setGender(gender);
        info.setEmail(email);
        info.setMobile(mobile);
        info.setBirthday(birthday);
        return info;
    }
}
