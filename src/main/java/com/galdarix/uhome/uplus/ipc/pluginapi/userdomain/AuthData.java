/*
 * Mutable bean with one getter and setter per token field and no logic. Every String field reads
 * as null and createTime reads as 0 until set.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.userdomain;

/**
 * The signed-in user's tokens as the plugin process sees them.
 */
public class AuthData {
    /**
     * createTime is a long while expirationInSeconds is a String, so code combining them must
     * parse the expiry itself before doing arithmetic, and must handle null.
     */
    private long createTime;
    private String accessToken;
    private String expirationInSeconds;
    private String refreshToken;
    private String scope;
    private String tokenType;
    /**
     * The accessors for this field and uHomeUserId keep the lowercase u, as in getuHomeToken and
     * setuHomeToken.
     */
    private String uHomeToken;
    private String uHomeUserId;
    /**
     * ucUserId and uHomeUserId are separate fields; nothing here links them or checks one against
     * the other.
     */
    private String ucUserId;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpirationInSeconds() {
        return expirationInSeconds;
    }

    public void setExpirationInSeconds(String expirationInSeconds) {
        this.expirationInSeconds = expirationInSeconds;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getuHomeToken() {
        return uHomeToken;
    }

    public void setuHomeToken(String uHomeToken) {
        this.uHomeToken = uHomeToken;
    }

    public String getuHomeUserId() {
        return uHomeUserId;
    }

    public void setuHomeUserId(String uHomeUserId) {
        this.uHomeUserId = uHomeUserId;
    }

    public String getUcUserId() {
        return ucUserId;
    }

    public void setUcUserId(String ucUserId) {
        this.ucUserId = ucUserId;
    }

}
