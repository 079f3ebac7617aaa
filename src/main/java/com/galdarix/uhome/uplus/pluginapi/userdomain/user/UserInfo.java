/*
 * Profile of the user, held almost entirely as strings, including measures such as height, weight
 * and family size. Those values need parsing before any arithmetic.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.user;

public interface UserInfo {
    String getUserId();
    String getGivenName();
    String getNickname();
    String getUsername();
    String getAvatarUrl();
    String getGender();
    String getSignature();
    String getEmail();
    String getCountryCode();
    String getMobile();
    String getBirthday();
    String getEducation();
    String getFamilyNum();
    String getHeight();
    String getWeight();
    String getIncome();
    String getMarriage();
    String getRegClientId();
    String getExtraPhone();
    String getPrivacyCountryCode();
}
