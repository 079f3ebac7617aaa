/*
 * Gson-mapped family member record that is read from push parameters and turned into a User by
 * toUser. It is Serializable, so it can be passed in Intent extras.
 */
package com.galdarix.uhome.uplus.business.family;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uplus.business.userinfo.User;

import java.io.Serializable;

/**
 * @desc 家庭成员
 */

public class FamilyMember implements Serializable {

    private String familyId;
    @SerializedName("memberInfo")
    private MemberInfo memberInfo;

    @SerializedName("memberName")
    private String name;

    private String joinTime;

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    //转成总目录用户
    public User toUser() {
        // Requires memberInfo to be set. The member name fills both name and nickname, and the id
        // is the member's user id.
        User user = new User();
        MemberInfo info = getMemberInfo();
        //转uid
        user.setId(info.getUserId());
        user.setAvatar(info.getAvatarUrl());
        user.setName(name);
        user.setNickName(name);
        user.setMobile(info.getMobile());
        // Gender becomes 0 for "male" and 1 for "female"; any other value, null included, leaves
        // it unset.
        String userSex = info.getSex();
        if ("male".equals(userSex)) {
            user.setGender(0);
        } else if ("female".equals(userSex)) {
            user.setGender(1);
        }
        return user;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }
}
