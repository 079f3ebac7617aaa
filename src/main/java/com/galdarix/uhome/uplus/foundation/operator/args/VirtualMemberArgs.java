/*
 * Holds the fields for modifying a virtual family member. Each setter returns this, so calls can
 * chain, and the getters read the fields back. A field that is never set keeps its Java default:
 * null for the strings and false for isCreator.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

/**
 * 修改家庭虚拟成员的参数; setter 返回自身以便链式设置.
 */
public class VirtualMemberArgs implements OperatorArgs {
    private String familyId;
    private String id;
    private String nickName;
    /**
     * Stays false unless setIsCreator is called.
     */
    private boolean isCreator;
    private String avatarUrl;
    private String birthday;

    public VirtualMemberArgs setFamilyId(String familyId) {
        this.familyId = familyId;
        return this;
    }

    public VirtualMemberArgs setId(String id) {
        this.id = id;
        return this;
    }

    public VirtualMemberArgs setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    /**
     * The setter is named setIsCreator while the matching getter is isCreator. Any code that pairs
     * them by name must allow for this.
     */
    public VirtualMemberArgs setIsCreator(boolean isCreator) {
        this.isCreator = isCreator;
        return this;
    }

    public VirtualMemberArgs setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public VirtualMemberArgs setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    /**
     * Nothing here checks the fields, so the familyId and id getters may return null.
     */
    public String getFamilyId() {
        return familyId;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isCreator() {
        return isCreator;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBirthday() {
        return birthday;
    }
}
