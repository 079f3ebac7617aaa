package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * The signed-in user the SDK works for: user id and access token.
 */
public class UpuSDKUserInfo {

    private String userId;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
