package com.galdarix.uhome.uplus.plugin.upuserplugin.util;

import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the user domain's objects into the JSON the user plugin hands to pages. Keys are the
 * getter names without "get"; null values are left out.
 */
public class UpUserDomainJsonHelper {

    private UpUserDomainJsonHelper() {
    }

    public static JSONObject userInfoToJsonObject(UserInfo userInfo) throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("userId", userInfo.getUserId());
        json.putOpt("givenName", userInfo.getGivenName());
        json.putOpt("nickname", userInfo.getNickname());
        json.putOpt("username", userInfo.getUsername());
        json.putOpt("avatarUrl", userInfo.getAvatarUrl());
        json.putOpt("gender", userInfo.getGender());
        json.putOpt("signature", userInfo.getSignature());
        json.putOpt("email", userInfo.getEmail());
        json.putOpt("countryCode", userInfo.getCountryCode());
        json.putOpt("mobile", userInfo.getMobile());
        json.putOpt("birthday", userInfo.getBirthday());
        json.putOpt("education", userInfo.getEducation());
        json.putOpt("familyNum", userInfo.getFamilyNum());
        json.putOpt("height", userInfo.getHeight());
        json.putOpt("weight", userInfo.getWeight());
        json.putOpt("income", userInfo.getIncome());
        json.putOpt("marriage", userInfo.getMarriage());
        json.putOpt("regClientId", userInfo.getRegClientId());
        json.putOpt("extraPhone", userInfo.getExtraPhone());
        json.putOpt("privacyCountryCode", userInfo.getPrivacyCountryCode());
        return json;
    }

    /**
     * Nebula pages get the user info plus the login's ids and tokens at the top level. A null
     * authData gives the user info alone.
     */
    public static JSONObject nebulaUserInfoToJsonObj(AuthData authData, UserInfo userInfo) throws JSONException {
        JSONObject json = userInfoToJsonObject(userInfo);
        if (authData != null) {
            json.putOpt("uhomeUserId", authData.getUHomeUserId());
            json.putOpt("uhomeToken", authData.getUHomeToken());
            json.putOpt("accessToken", authData.getAccessToken());
            json.putOpt("refreshToken", authData.getRefreshToken());
            json.putOpt("expiresIn", authData.getExpirationInSeconds());
            json.putOpt("tokenType", authData.getTokenType());
            json.putOpt("scope", authData.getScope());
            json.putOpt("createTime", authData.getCreateTime());
        }
        return json;
    }
}
