/*
 * Holds one member's profile as plain fields filled through setters, with no checks and no
 * getters, so every value is kept exactly as given.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model;

/**
 * 成员信息 of a family member, serialized with gson. Setters only, like the other models here.
 */
public class MemberDetail {

    private String userId;
    private String name;
    private String avatarUrl;
    private String mobile;
    /**
     * A primitive boolean, so a member whose flag is never set has false rather than no value.
     */
    private boolean virtualUserFlag;
    private String ucUserId;
    private String hostUserId;
    /**
     * Birthday is kept as text; no date format is checked or enforced here.
     */
    private String birthday;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVirtualUserFlag(boolean virtualUserFlag) {
        this.virtualUserFlag = virtualUserFlag;
    }

    public void setUcUserId(String ucUserId) {
        this.ucUserId = ucUserId;
    }

    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
