/*
 * Token response from a login. Gson fills the OAuth fields, the uhome token and user id, and the
 * captcha token and image. updateUser then writes the main-site access token, the uhome token and
 * the uhome user id onto the User's Account. The other fields are only exposed through getters and
 * setters.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;

public class OauthTokenResponse extends UserCenterResponse {
    /**
     * Error codes a failed token request may carry, ranging from wrong credentials or an unknown
     * user to a required captcha, a locked or unverified account, and a failed uhome token
     * request.
     */
    public static final String ERROR_BAD_CREDENTIALS = "bad_credentials";
    public static final String ERROR_USER_NAME_NOT_FOUND = "username_not_found";
    public static final String ERROR_CAPTCHA_REQUIRED = "captcha_required";
    public static final String ERROR_ACCOUNT_LOCKED = "account_locked";
    public static final String ERROR_NOT_VERIFIED = "not_verified";
    public static final String ERROR_UHOME_TOKEN_REQUEST_ERROR = "uhome_token_request_error";

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    /**
     * Read from expires_in and kept as a String, so callers must parse it before using it as a
     * number.
     */
    @SerializedName("expires_in")
    private String timeout;
    private String scope;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("uhome_access_token")
    private String uhomeAccessToken;
    @SerializedName("uhome_user_id")
    private String uhomeUserId;

    /**
     * Captcha fields laid out as in GetCaptchaResponse; null when the JSON carries none.
     */
    @SerializedName("captcha_token")
    private String captchaToken;
    @SerializedName("captcha_image")
    private String captchaImage;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUhomeAccessToken() {
        return uhomeAccessToken;
    }

    public void setUhomeAccessToken(String uhomeAccessToken) {
        this.uhomeAccessToken = uhomeAccessToken;
    }

    public String getUhomeUserId() {
        return uhomeUserId;
    }

    public void setUhomeUserId(String uhomeUserId) {
        this.uhomeUserId = uhomeUserId;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }

    public String getCaptchaImage() {
        return captchaImage;
    }

    /**
     * Stores accessToken as the main-site token, uhomeAccessToken as the token and uhomeUserId as
     * the account id, then returns the same user. user.getAccount() must not be null. Token type,
     * expiry, scope and refresh token are not copied.
     */
    public User updateUser(User user) {
        Account account = user.getAccount();
        account.setMainSiteToken(this.accessToken);
        account.setToken(this.uhomeAccessToken);
        account.setId(this.uhomeUserId);
        return user;
    }
}
