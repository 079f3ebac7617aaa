package com.galdarix.uhome.uplus.community.bean;

import java.io.Serializable;

/**
 * An error a community request ends with: its category, the server's code and its message. Built
 * from a reply's retCode and retInfo, it is a VALIDATION_ERROR, as in the older community
 * package's HDError.
 */
public class HDError implements Serializable {

    private ErrorType errorType;
    private String code;
    private String info;

    public HDError(String errorCode, String errorInfo) {
        errorType = ErrorType.VALIDATION_ERROR;
        code = errorCode;
        info = errorInfo;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "HDError [errorType=" + errorType + ", code=" + code + ", info=" + info + "]";
    }
}
