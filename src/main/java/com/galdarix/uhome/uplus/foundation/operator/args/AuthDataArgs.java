/*
 * Mutable holder of the fields of an externally supplied login, passed to an operator as
 * OperatorArgs. Callers fill it through the setters. Only the refresh token can be read back, and
 * toAuthData copies all eight fields into a new AuthData. Token expiry is kept as a String exactly
 * as given and is not parsed here.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

/**
 * 外部设置认证数据(如一键登录后)时的参数; toAuthData 以当前时间为令牌取得时间.
 */
public class AuthDataArgs implements OperatorArgs {
    private String accessToken;
    private String refreshToken;
    private String uHomeToken;
    private String uHomeUserId;
    private String ucUserId;
    private String expirationInSeconds;
    private String tokenType;
    private String scope;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setUHomeToken(String uHomeToken) {
        this.uHomeToken = uHomeToken;
    }

    public void setUHomeUserId(String uHomeUserId) {
        this.uHomeUserId = uHomeUserId;
    }

    public void setUcUserId(String ucUserId) {
        this.ucUserId = ucUserId;
    }

    public void setExpirationInSeconds(String expirationInSeconds) {
        this.expirationInSeconds = expirationInSeconds;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * createTime is whatever the caller supplies and becomes the last AuthData constructor
     * argument; fields never set are passed as null.
     */
    public AuthData toAuthData(long createTime) {
        return new AuthData(accessToken, refreshToken, uHomeToken, uHomeUserId, ucUserId,
                expirationInSeconds, tokenType, scope, createTime);
    }
}
