/*
 * Carries one immutable outcome: an error code, optional data and an optional message; only
 * SUCCESS counts as successful, so FAILURE, INVALID, TIMEOUT and CANCEL all make isSuccessful
 * false.
 */
package com.galdarix.uhome.uplus.resource;

/**
 * 资源服务操作结果: 错误码、结果数据(extraData)与说明(extraInfo)。
 */
public class UpResourceResult<ExtraData> {

    public enum ErrorCode {
        SUCCESS,
        FAILURE,
        INVALID,
        TIMEOUT,
        CANCEL
    }

    private final ErrorCode errorCode;
    private final ExtraData extraData;
    private final String extraInfo;

    public UpResourceResult(ErrorCode errorCode, ExtraData extraData) {
        // The two-argument form leaves extraInfo null, whereas the repository's success results
        // pass an empty string.
        this(errorCode, extraData, null);
    }

    public UpResourceResult(ErrorCode errorCode, ExtraData extraData, String extraInfo) {
        this.errorCode = errorCode;
        this.extraData = extraData;
        this.extraInfo = extraInfo;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isSuccessful() {
        return errorCode == ErrorCode.SUCCESS;
    }

    @Override
    public String toString() {
        return "UpResourceResult{errorCode=" + errorCode + ", extraData=" + extraData + ", extraInfo='" + extraInfo + "'}";
    }
}
