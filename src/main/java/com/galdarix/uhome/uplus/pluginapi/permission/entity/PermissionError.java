/*
 * Carries a numeric code and a message for a failed permission request; ErrorCode and ErrorInfo
 * pair each code with its default text by matching constant names, and an instance only stores and
 * returns the two values.
 */
package com.galdarix.uhome.uplus.pluginapi.permission.entity;

public class PermissionError {
    public static class ErrorCode {
        // 10000：此权限没有相关配置文案
        // 10001：请先初始化PermissionDocConfig
        // 10002：手机不支持蓝牙！
        // 10003：该功能暂不支持
        // 10004：入参异常，请检查参数配置
        // 10005：操作失败
        public static final int NO_CONFIG = 10000;
        public static final int NO_INITIALIZED_CONFIG = 10001;
        public static final int NO_SUPPORT_BLUETOOTH_FUNCTION = 10002;
        public static final int NO_SUPPORT_FUNCTION = 10003;
        public static final int NO_PARAMETER_EXCEPTION = 10004;
        public static final int OPERATE_FAIL = 10005;
    }

    public static class  ErrorInfo{
        public static final String NO_CONFIG = "此权限没有相关配置文案";
        public static final String NO_INITIALIZED_CONFIG = "请先初始化PermissionDocConfig";
        public static final String NO_SUPPORT_BLUETOOTH_FUNCTION = "手机不支持蓝牙！";
        /**
         * Unlike the other messages this one ends in a colon and spaces, leaving room for text
         * appended after it.
         */
        public static final String NO_SUPPORT_FUNCTION = "该功能暂不支持 :  ";
        public static final String NO_PARAMETER_EXCEPTION = "入参异常，请检查参数配置";
        public static final String OPERATE_FAIL = "操作失败";
    }

    /**
     * 错误码
     */
    private  int errorCode;

    /**
     * 错误信息
     */
    private  String errorInfo;

    /**
     * 构造方法
     *
     * @param errorCode 错误码
     * @param errorInfo 错误信息
     */
    public PermissionError(int errorCode, String errorInfo) {
        // Neither value is checked, so errorInfo may be null and the code need not be one of the
        // ErrorCode constants.
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取错误内容
     *
     * @return 错误内容String描述
     */
    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * @return 对象的属性String描述
     */
    @Override
    public String toString() {
        // For example, new PermissionError(10005, "操作失败") prints as
        // PermissionError{errorCode=10005, errorInfo='操作失败'}.
        return "PermissionError{" + "errorCode=" + errorCode + ", errorInfo='" + errorInfo + "\'}";
    }
}
