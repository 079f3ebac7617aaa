/*
 * Generic result that carries an error code of a type the caller chooses, typed extra data, and
 * two free-form strings. Each subclass decides what counts as success through isSuccessful. Every
 * field can be changed through setters after construction. toString prints every field for
 * logging.
 */
package com.galdarix.uhome.uplus.pluginapi.callback;

/**
 * 回调结果实体
 *
 */
public abstract class UpResult<ErrorCode, ExtraData> {

    protected ErrorCode errorCode;      // 错误代码
    protected ExtraData extraData;      // 额外数据
    protected String extraCode;         // 额外Code
    protected String extraInfo;         // 额外信息

    /**
     * Protected, so only subclasses such as UpBaseResult create instances. No argument is checked,
     * so any of them may be null.
     */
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

    /**
     * 判断是否请求成功
     *
     * @return true成功，false失败
     */
    public abstract boolean isSuccessful();

    @Override
    public String toString() {
        // The label reads PluginUpResult for every subclass. The two strings are quoted, so a null
        // appears as 'null'. Example: UpBaseResult(SUCCESS, null, "0", null) prints
        // PluginUpResult{errorCode=SUCCESS, extraData=null, extraCode='0', extraInfo='null'}.
        return "PluginUpResult{errorCode=" + errorCode +
                ", extraData=" + extraData +
                ", extraCode='" + extraCode + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
