/*
 * Mutable, serializable result envelope holding an ErrorCode, an optional extra code, optional
 * extra info and a typed payload. Success is decided by the error code alone.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

import java.io.Serializable;

public class UpDeviceResult<ExtraData> implements Serializable {

    private UpDeviceResult.ErrorCode errorCode;
    private String extraCode;
    private String extraInfo;
    /**
     * Serializing the whole result only works when this payload is itself serializable, which the
     * generic type does not enforce.
     */
    private ExtraData extraData;

    public UpDeviceResult(UpDeviceResult.ErrorCode errorCode, ExtraData extraData) {
        // Delegates to the four-argument constructor with extraCode and extraInfo both set to
        // null.
        this(errorCode, extraData, (String)null, (String)null);
    }

    public UpDeviceResult(UpDeviceResult.ErrorCode errorCode, ExtraData extraData, String extraCode, String extraInfo) {
        this.errorCode = errorCode;
        this.extraData = extraData;
        this.extraCode = extraCode;
        this.extraInfo = extraInfo;
    }

    /**
     * Compares by identity against SUCCESS, so FAILURE, INVALID, TIMEOUT or a null error code all
     * return false.
     */
    public boolean isSuccessful() {
        return this.errorCode == ErrorCode.SUCCESS;
    }

    public UpDeviceResult.ErrorCode getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(UpDeviceResult.ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ExtraData getExtraData() {
        return this.extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public String getExtraCode() {
        return this.extraCode;
    }

    public void setExtraCode(String extraCode) {
        this.extraCode = extraCode;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * The extra code and extra info are printed in quotes, and a null value prints as 'null'.
     */
    public String toString() {
        return "pluginApi UpDeviceResult{errorCode=" + this.errorCode + ", extraCode='" + this.extraCode + '\'' + ", extraInfo='" + this.extraInfo + '\'' + ", extraData=" + this.extraData + '}';
    }

    public static enum ErrorCode {
        SUCCESS,
        FAILURE,
        INVALID,
        TIMEOUT;

        private ErrorCode() {
        }
    }
}
