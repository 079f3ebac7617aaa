/*
 * Holds the sign-in result that a successful one-key login passes to
 * VerificationCallback.onSuccess. It carries the account token with its refresh token, type, scope
 * and lifetime, plus the app access token and two user ids. The class has only getters, so every
 * value is set outside these methods.
 */
package com.galdarix.uhome.uplus.upverification.data;

/**
 * The sign-in a one-key login gives: the account and app tokens and the user ids they belong to.
 */
public class VerificationData {

    private String accountToken;
    private String refreshToken;
    private String tokenType;
    private String scope;
    /**
     * The lifetime is kept as text, so a caller must parse it before doing any time arithmetic
     * with it.
     */
    private String expirationInSeconds;
    private String uhomeAccessToken;
    private String uhomeUserId;
    private String uocUserId;

    public String getAccountToken() {
        return accountToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getScope() {
        return scope;
    }

    public String getExpirationInSeconds() {
        return expirationInSeconds;
    }

    public String getUhomeAccessToken() {
        return uhomeAccessToken;
    }

    public String getUhomeUserId() {
        return uhomeUserId;
    }

    public String getUocUserId() {
        return uocUserId;
    }
}
