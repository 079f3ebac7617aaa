package com.galdarix.uhome.uplus.business.family;

import java.io.Serializable;

/**
 * @desc 家庭成员的用户信息 (memberInfo of a family member: user id, name, nickname, mobile, avatar,
 * sex "male"/"female").
 */
public class MemberInfo implements Serializable {

    private String userId;
    private String name;
    private String nickername;
    private String mobile;
    private String avatarUrl;
    private String sex;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getNickername() {
        return nickername;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSex() {
        return sex;
    }
}
