/*
 * Mutable carrier of an operation's outcome. errorCode is the library's own UpBaseCode, extraCode
 * and extraInfo hold the code and message from the server or library, and extraData holds the
 * payload. CommonResultHelper.baseResultToJsonObject turns it into the result sent to H5.
 */
package com.galdarix.uhome.upbase.callback;

/**
 * The result of an operation: its code, the data it gives, and the server's (or library's) own
 * code and message.
 */
public class UpBaseResult<ExtraData> {

    private UpBaseCode errorCode;
    private ExtraData extraData;
    private String extraCode;
    private String extraInfo;

    public UpBaseResult(UpBaseCode errorCode, ExtraData extraData, String extraCode, String extraInfo) {
        this.errorCode = errorCode;
        this.extraData = extraData;
        this.extraCode = extraCode;
        this.extraInfo = extraInfo;
    }

    public boolean isSuccessful() {
        // Only SUCCESS counts: FAILURE, INVALID, TIMEOUT and a null errorCode are all
        // unsuccessful.
        return errorCode == UpBaseCode.SUCCESS;
    }

    public UpBaseCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(UpBaseCode errorCode) {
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
        // extraData is printed through its own toString.
        return "UpBaseResult{errorCode=" + errorCode + ", extraData=" + extraData + ", extraCode='" + extraCode
                + "', extraInfo='" + extraInfo + "'}";
    }
}
