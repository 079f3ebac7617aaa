/*
 * A family member in the domain model: user id, name, mobile and portraits, which
 * MemberBean.toMember fills from the server's avatarUrl. It is Serializable so that a Family
 * holding members can be serialized whole.
 */
package com.galdarix.uhome.uplus.family.domain.model;

/**
 * 家庭成员.
 */
public class Member implements java.io.Serializable {
    private String userId;
    private String name;
    private String mobile;
    private String portraits;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPortraits() {
        return portraits;
    }

    public void setPortraits(String portraits) {
        this.portraits = portraits;
    }
}
