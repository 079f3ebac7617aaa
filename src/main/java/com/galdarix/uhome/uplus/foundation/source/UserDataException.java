/*
 * A checked exception for a user center failure that carries the HTTP status code and the error
 * string. Its message joins the two, so status 401 with error "invalid_token" reads "401:
 * invalid_token". The two nested subclasses mark token failures so handlers can tell them apart
 * with instanceof.
 */
package com.galdarix.uhome.uplus.foundation.source;

/**
 * 用户中心接口返回的错误: HTTP 状态码与错误码(error). 令牌失效另有两个子类.
 */
public class UserDataException extends Exception {
    private final int statusCode;
    private final String error;

    public UserDataException(int statusCode, String error) {
        super(statusCode + ": " + error);
        this.statusCode = statusCode;
        this.error = error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getError() {
        return error;
    }

    /**
     * AccessToken 非法或失效.
     */
    public static class AccessTokenException extends UserDataException {
        /**
         * Matched by UserCenterOp, which clears user data when it sees this type.
         */
        public AccessTokenException(int statusCode, String error) {
            super(statusCode, error);
        }
    }

    /**
     * RefreshToken 非法.
     */
    public static class RefreshTokenException extends UserDataException {
        public RefreshTokenException(int statusCode, String error) {
            super(statusCode, error);
        }
    }
}
