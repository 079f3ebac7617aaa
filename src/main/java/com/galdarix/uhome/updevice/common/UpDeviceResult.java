/*
 * Carries an outcome code, a typed payload and an optional extra code and text. All fields are
 * mutable through setters. isSuccessful is true only for SUCCESS, so a null errorCode counts as
 * not successful.
 */
package com.galdarix.uhome.updevice.common;

import java.io.Serializable;

public class UpDeviceResult<ExtraData> implements Serializable {

    public static enum ErrorCode {
        SUCCESS,
        FAILURE,
        INVALID,
        TIMEOUT,
    }

    private ErrorCode errorCode;

    private ExtraData extraData;

    private String extraCode;

    private String extraInfo;

    public UpDeviceResult(final ErrorCode errorCode, ExtraData extraData) {
        // Leaves extraCode and extraInfo null.
        this(errorCode, extraData, null, null);
    }

    public UpDeviceResult(final ErrorCode errorCode, ExtraData extraData, String extraCode, String extraInfo) {
        this.errorCode = errorCode;
        this.extraData = extraData;
        this.extraCode = extraCode;
        this.extraInfo = extraInfo;
    }

    public boolean isSuccessful() {
        return this.errorCode == ErrorCode.SUCCESS;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public String getExtraCode() {
        return extraCode;
    }

    public void setExtraCode(String extraCode) {
        this.extraCode = extraCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // Includes the payload through its own toString.
        return "UpDeviceResult{" +
                "errorCode=" + errorCode +
                ", extraCode='" + extraCode + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", extraData=" + extraData +
                '}';
    }
}
