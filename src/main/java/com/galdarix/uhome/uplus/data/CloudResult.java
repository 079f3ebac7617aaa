/*
 * Carries a cloud call's error type, message and code as an immutable result: all three fields are
 * final and fixed in the constructor, and toString prints them together on one bracketed line.
 */
package com.galdarix.uhome.uplus.data;

public class CloudResult extends UplusResult {

    private final ErrorType errorType;
    private final String errorInfo;
    private final String errorCode;

    public CloudResult(ErrorType errorType, String errorInfo, String errorCode) {
        this.errorType = errorType;
        this.errorInfo = errorInfo;
        this.errorCode = errorCode;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "CloudResult [errorType=" + errorType + ", errorInfo=" + errorInfo + ", errorCode=" + errorCode + "]";
    }
}
