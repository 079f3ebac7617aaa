/*
 * Exposes a foundation-layer user profile through the plugin UserInfo interface. Each getter
 * forwards one field of the wrapped profile unchanged, including numeric-looking values such as
 * family count, height, weight and income. These stay strings and are neither parsed nor checked
 * here. The wrapped profile is the only state, so values read through this adapter follow the
 * underlying object.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain.impl;

import com.galdarix.uhome.uplus.pluginapi.userdomain.user.UserInfo;

public class UserInfoPluginImpl implements UserInfo {
    private com.galdarix.uhome.uplus.foundation.user.UserInfo userInfo;

    /**
     * Stores the given profile without a null check, so a null profile fails only when a getter is
     * first called.
     */
    public UserInfoPluginImpl(com.galdarix.uhome.uplus.foundation.user.UserInfo originalUserInfo) {
        this.userInfo = originalUserInfo;
    }

    @Override
    public String getUserId() {
        return userInfo.getUserId();
    }

    @Override
    public String getMobile() {
        return userInfo.getMobile();
    }

    @Override
    public String getEmail() {
        return userInfo.getEmail();
    }

    @Override
    public String getUsername() {
        return userInfo.getUsername();
    }

    @Override
    public String getNickname() {
        return userInfo.getNickname();
    }

    @Override
    public String getGivenName() {
        return userInfo.getGivenName();
    }

    @Override
    public String getFamilyNum() {
        return userInfo.getFamilyNum();
    }

    @Override
    public String getGender() {
        return userInfo.getGender();
    }

    @Override
    public String getMarriage() {
        return userInfo.getMarriage();
    }

    @Override
    public String getBirthday() {
        return userInfo.getBirthday();
    }

    @Override
    public String getEducation() {
        return userInfo.getEducation();
    }

    @Override
    public String getAvatarUrl() {
        return userInfo.getAvatarUrl();
    }

    @Override
    public String getExtraPhone() {
        return userInfo.getExtraPhone();
    }

    @Override
    public String getIncome() {
        return userInfo.getIncome();
    }

    @Override
    public String getHeight() {
        return userInfo.getHeight();
    }

    @Override
    public String getWeight() {
        return userInfo.getWeight();
    }

    @Override
    public String getCountryCode() {
        return userInfo.getCountryCode();
    }

    /**
     * Kept apart from getCountryCode: each reads its own field of the wrapped profile, and neither
     * falls back to the other.
     */
    @Override
    public String getPrivacyCountryCode() {
        return userInfo.getPrivacyCountryCode();
    }

    @Override
    public String getSignature() {
        return userInfo.getSignature();
    }

    @Override
    public String getRegClientId() {
        return userInfo.getRegClientId();
    }

}
