/*
 * Mutable domain form of the user's profile plus delivery addresses, read through the UserInfo
 * getters and written through plain setters. UserData.toUserInfo fills nine of its fields. The
 * others, and the address list, stay null until a setter is called. No setter checks or converts
 * its value.
 */
package com.galdarix.uhome.uplus.foundation.user.impl;

import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;

import java.util.List;

/**
 * 用户信息; 由用户中心的查询结果填入, 修改用户信息成功后按参数更新.
 */
public class UserInfoImpl implements UserInfo {
    /**
     * All profile values are kept as strings, numeric-looking ones such as height, weight and
     * familyNum included, so any parsing or range check happens in the caller.
     */
    private String userId;
    private String givenName;
    /**
     * nickname, givenName and username are three separate fields, and UserData.toUserInfo copies
     * each one on its own.
     */
    private String nickname;
    private String username;
    private String avatarUrl;
    private String gender;
    private String signature;
    private String email;
    /**
     * countryCode and privacyCountryCode have their own setters, and setting one leaves the other
     * unchanged.
     */
    private String countryCode;
    /**
     * mobile and extraPhone are separate values, and nothing here links the two.
     */
    private String mobile;
    /**
     * Stored as the server's text, with no date parsing.
     */
    private String birthday;
    private String education;
    private String familyNum;
    private String height;
    private String weight;
    private String income;
    private String marriage;
    private String regClientId;
    private String extraPhone;
    private String privacyCountryCode;
    /**
     * Null until setAddrList is called. Readers must handle null, since no empty-list default is
     * set.
     */
    private List<UserAddr> addrList;

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    @Override
    public String getFamilyNum() {
        return familyNum;
    }

    public void setFamilyNum(String familyNum) {
        this.familyNum = familyNum;
    }

    @Override
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    @Override
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    @Override
    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    @Override
    public String getRegClientId() {
        return regClientId;
    }

    public void setRegClientId(String regClientId) {
        this.regClientId = regClientId;
    }

    @Override
    public String getExtraPhone() {
        return extraPhone;
    }

    public void setExtraPhone(String extraPhone) {
        this.extraPhone = extraPhone;
    }

    @Override
    public String getPrivacyCountryCode() {
        return privacyCountryCode;
    }

    public void setPrivacyCountryCode(String privacyCountryCode) {
        this.privacyCountryCode = privacyCountryCode;
    }

    @Override
    public List<UserAddr> getAddrList() {
        // Returns the stored list itself, so a caller that changes it changes this object's
        // addresses.
        return addrList;
    }

    /**
     * Keeps the caller's list object without copying it. Null is accepted and makes getAddrList
     * return null.
     */
    public void setAddrList(List<UserAddr> addrList) {
        this.addrList = addrList;
    }

}
