/*
 * Value passed to the permission callbacks' onError: a numeric code and a message, both fixed at
 * construction. toString prints both for the log lines that record failures.
 */
package com.galdarix.uhome.uppermission.error;

/**
 * 权限申请的错误：10000 没有配置文案，10001 未初始化，10002 不支持蓝牙，10003 不支持的功能，
 * 10004 入参异常，10005 操作失败，10006 媒体与存储权限不能同时申请。
 */
public class PermissionError {
    private final int errorCode;

    private final String errorInfo;

    public PermissionError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return "PermissionError{" + "errorCode=" + errorCode + ", errorInfo='" + errorInfo + '\'' + '}';
    }
}
