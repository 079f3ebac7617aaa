package com.galdarix.uhome.im.http;

/**
 * Errors the IM http models report through onFailure before any request is sent: the code goes
 * as the status code, the text (toString) as the body.
 */
public enum ErrorCode {
    /** A parameter the request needs is missing from the map. */
    PARAMS_NOT_RIGHT(-1, "params not right");

    private final int code;
    private final String desc;

    ErrorCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return desc;
    }
}
