package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.binding.domain.model.BindResultInfo;

/**
 * A bind step that failed in a way its caller treats apart: a code the bind cloud could not
 * resolve (SCAN_FAIL), or a device bound whose sharing failed (SHARE_FAILED, with the bind result
 * it still has).
 */
public class DeviceBindException extends Exception {

    public enum ErrorType {
        SCAN_FAIL,
        SHARE_FAILED
    }

    private final ErrorType errorType;
    private BindResultInfo resultInfo;

    public DeviceBindException(String message, ErrorType errorType) {
        super(message);
        this.errorType = errorType;
    }

    public DeviceBindException(String message, ErrorType errorType, BindResultInfo resultInfo) {
        this(message, errorType);
        this.resultInfo = resultInfo;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public BindResultInfo getResultInfo() {
        return resultInfo;
    }
}
