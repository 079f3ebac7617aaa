/*
 * Holds an error code and its explanation as a plain value. The service builds one from an error
 * response body, or from an HTTP status, a network failure or an unreadable answer.
 */
package com.galdarix.user.center.model;

/**
 * 用户中心的错误应答：error为错误码，message为说明。
 */
public class BaseError {
    private String error;

    private String message;

    public BaseError() {
    }

    public BaseError(String error, String message) {
        this.error = error;
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BaseError{" + "error='" + error + '\'' + ", message='" + message + '\'' + '}';
    }
}
