/*
 * Holds one set of login tokens with the user ids, token type, scope, validity and the local time
 * the tokens were obtained. All of these are fixed at construction, since this class has no
 * setters. ZjRefreshTokenRespBody.toAuthData builds it from a login or refresh answer, and callers
 * read it through the plugin interface's AuthData getters.
 */
package com.galdarix.uhome.uplus.foundation.user;

/**
 * 登录认证数据: 用户中心令牌(accessToken / refreshToken)与家电云令牌(uHomeToken), 及有效期.
 * createTime 为取得令牌时的本机时间(毫秒), expirationInSeconds 为有效时长(秒).
 */
public class AuthData implements com.galdarix.uhome.uplus.pluginapi.userdomain.user.AuthData {
    private String accessToken;
    private String refreshToken;
    private String uHomeToken;
    private String uHomeUserId;
    private String ucUserId;
    /**
     * Kept as the server's text. Checking expiry means parsing it and scaling it to milliseconds
     * to compare with createTime, e.g. "7200" gives createTime + 7,200,000.
     */
    private String expirationInSeconds;
    private String tokenType;
    private String scope;
    private long createTime;

    public AuthData(String accessToken, String refreshToken, String uHomeToken, String uHomeUserId, String ucUserId,
                    String expirationInSeconds, String tokenType, String scope, long createTime) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.uHomeToken = uHomeToken;
        this.uHomeUserId = uHomeUserId;
        this.ucUserId = ucUserId;
        this.expirationInSeconds = expirationInSeconds;
        this.tokenType = tokenType;
        this.scope = scope;
        this.createTime = createTime;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String getUHomeToken() {
        return uHomeToken;
    }

    @Override
    public String getUHomeUserId() {
        return uHomeUserId;
    }

    public String getUcUserId() {
        return ucUserId;
    }

    @Override
    public String getExpirationInSeconds() {
        return expirationInSeconds;
    }

    @Override
    public String getTokenType() {
        return tokenType;
    }

    @Override
    public String getScope() {
        return scope;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        // Leaves out the three tokens and scope, so printing or logging this object shows no token
        // values.
        return "AuthData{uHomeUserId=" + uHomeUserId + ", ucUserId=" + ucUserId + ", tokenType=" + tokenType
                + ", expirationInSeconds=" + expirationInSeconds + ", createTime=" + createTime + "}";
    }
}
