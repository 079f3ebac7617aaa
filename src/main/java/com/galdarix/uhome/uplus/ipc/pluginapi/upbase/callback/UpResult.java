/*
 * Base for callback results. It holds a generic error code, optional extra data, and a string
 * extra code and message, all changeable through setters after construction. Subclasses define
 * success by implementing isSuccessful against the error code. toString prints all four fields and
 * wraps the two strings in single quotes, so a null string prints as 'null'.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.upbase.callback;

public abstract class UpResult<ErrorCode, ExtraData> {

    protected ErrorCode errorCode; // 错误码
    protected ExtraData extraData; // 扩展数据
    protected String extraCode; // 扩展错误码
    protected String extraInfo; // 扩展错误信息

    protected UpResult(ErrorCode errorCode, ExtraData extraData, String extraCode, String extraInfo) {
        this.errorCode = errorCode;
        this.extraData = extraData;
        this.extraCode = extraCode;
        this.extraInfo = extraInfo;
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
        return "UpResult{" +
                "errorCode=" + errorCode +
                ", extraData=" + extraData +
                ", extraCode='" + extraCode + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }

    /**
     * Each subclass decides which error code values mean success; for example, UpBaseResult
     * accepts only UpBaseCode.SUCCESS.
     */
    public abstract boolean isSuccessful();
}
