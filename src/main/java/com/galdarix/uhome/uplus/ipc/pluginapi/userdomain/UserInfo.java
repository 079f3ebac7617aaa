/*
 * Mutable bean of profile fields, each a String with a plain getter and setter and no checks. Any
 * field that is never set reads as null.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.userdomain;

/**
 * The user's profile as the plugin process sees it.
 */
public class UserInfo {
    /**
     * This userId is separate from User's own userId field, and nothing here keeps the two equal.
     */
    private String userId;
    /**
     * mobile and extraPhone are independent fields; setting one leaves the other as it was.
     */
    private String mobile;
    private String email;
    /**
     * username and nickname are independent fields, and nothing here falls back from one to the
     * other.
     */
    private String username;
    private String nickname;
    private String givenName;
    /**
     * familyNum, like income, height and weight, is stored as a String, so a caller needing a
     * number must parse it and handle null or non-numeric text.
     */
    private String familyNum;
    private String gender;
    private String marriage;
    /**
     * The birthday is kept as text, and this class enforces no format on it.
     */
    private String birthday;
    private String education;
    private String avatarUrl;
    private String extraPhone;
    private String income;
    private String height;
    private String weight;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyNum() {
        return familyNum;
    }

    public void setFamilyNum(String familyNum) {
        this.familyNum = familyNum;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getExtraPhone() {
        return extraPhone;
    }

    public void setExtraPhone(String extraPhone) {
        this.extraPhone = extraPhone;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

}
