/*
 * SDK result codes where each constant also carries a mutable error ID, secondary error ID and
 * detail text, set through setters and printed by toString.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * SDK错误常量
 */
public enum UpuSDKErrorConst {

    //-- 处理成功
    RET_USDK_OK,

    //-- 超时
    ERR_USDK_TIMEOUT,

    //-- 参数错误或接口相关的操作未进行
    ERR_USDK_INVALID_PARAM,

    //--其它原因
    ERR_USDK_OTHER_REASON;

    /**
     * 错误ID
     */
    private int errorId;
    /**
     * 二级错误ID
     */
    private int secondErrorId;
    /**
     * 错误详细信息
     */
    private String errorInfo;

    /**
     * Each constant is a single shared instance, so a value set here is seen by every holder of
     * that constant until the next set.
     */
    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public void setSecondErrorId(int secondErrorId) {
        this.secondErrorId = secondErrorId;
    }

    public int getErrorId() {
        return this.errorId;
    }

    public int getSecondErrorId() {
        return this.secondErrorId;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public String toString() {
        // The detail text is labelled errorInf in the output.
        return "uSDKErrorConst{" +
                "errorId=" + getErrorId() +
                ", secondErrorId=" + getSecondErrorId() +
                ", errorInf=" + getErrorInfo() +
                '}';
    }
}
