/*
 * Forwards a foundation-layer member record's identity and profile fields, such as user id, name,
 * mobile and avatar, to the plugin MemberInfo interface without conversion; the wrapped record is
 * the only state.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain.impl;

import com.galdarix.uhome.uplus.pluginapi.userdomain.family.MemberInfo;

public class MemberInfoPluginImpl implements MemberInfo {
    private com.galdarix.uhome.uplus.foundation.family.MemberInfo memberInfo;

    /**
     * Keeps the reference as given, without a null check.
     */
    public MemberInfoPluginImpl(com.galdarix.uhome.uplus.foundation.family.MemberInfo originMemberInfo) {
        this.memberInfo = originMemberInfo;
    }

    @Override
    public String getUserId() {
        return memberInfo.getUserId();
    }

    @Override
    public String getName() {
        return memberInfo.getName();
    }

    @Override
    public String getAvatar() {
        return memberInfo.getAvatar();
    }

    @Override
    public String getMobile() {
        return memberInfo.getMobile();
    }

    @Override
    public String getBirthday() {
        return memberInfo.getBirthday();
    }

    /**
     * Returns a primitive boolean, so at this layer a member is always either virtual or not,
     * never unknown.
     */
    @Override
    public boolean getVirtualUserFlag() {
        return memberInfo.getVirtualUserFlag();
    }

    @Override
    public String getUcUserId() {
        return memberInfo.getUcUserId();
    }

    @Override
    public String getHostUserId() {
        return memberInfo.getHostUserId();
    }
}
