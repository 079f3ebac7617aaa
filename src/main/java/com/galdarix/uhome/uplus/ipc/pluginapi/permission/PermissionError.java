/*
 * Describes a failed permission request as an immutable pair of a numeric code and a text message,
 * with toString printing both. The nested ErrorCode and ErrorInfo classes hold constants under the
 * same names, so a code and its text pair up by name. For example, ErrorCode.NO_CONFIG (10000)
 * goes with ErrorInfo.NO_CONFIG.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.permission;

public class PermissionError {

    private int errorCode;

    private String errorInfo;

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
        return "PermissionError{" +
                "errorCode=" + errorCode +
                ", errorInfo='" + errorInfo + '\'' +
                '}';
    }

    /**
     * Codes run consecutively from 10000 to 10005, one for each same-named text in ErrorInfo.
     */
    public static class ErrorCode {
        // 未配置权限
        public static final int NO_CONFIG = 10000;
        // 未初始化配置
        public static final int NO_INITIALIZED_CONFIG = 10001;
        // 手机 不支持蓝牙
        public static final int NO_SUPPORT_BLUETOOTH_FUNCTION = 10002;
        // 该功能暂不支持
        public static final int NO_SUPPORT_FUNCTION = 10003;
        // 入参不符
        public static final int NO_PARAMETER_EXCEPTION = 10004;
        // 操作失败
        public static final int OPERATE_FAIL = 10005;
    }

    /**
     * NO_SUPPORT_FUNCTION ends in a colon and spaces, leaving room for text appended after it.
     */
    public static class ErrorInfo {
        // 未配置权限
        public static final String NO_CONFIG = "此权限没有相关配置文案";
        // 未初始化配置
        public static final String NO_INITIALIZED_CONFIG = "请先初始化PermissionDocConfig";
        // 手机 不支持蓝牙
        public static final String NO_SUPPORT_BLUETOOTH_FUNCTION = "手机不支持蓝牙！";
        // 该功能暂不支持
        public static final String NO_SUPPORT_FUNCTION = "该功能暂不支持 :  ";
        // 入参异常
        public static final String NO_PARAMETER_EXCEPTION = "入参异常，请检查参数配置";
        // 操作失败
        public static final String OPERATE_FAIL = "操作失败";
    }
}
