/*
 * Fixed error codes and messages reported to the web side as retCode and retInfo. Codes are
 * five-digit strings whose first digit groups related failures. Only OK, "00000", is treated as
 * success by UpDeviceProxyCallback.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

public enum UpDeviceProxyError {
    OK("00000", "操作成功"),
    UNKNOWN("99999", "未知错误"),
    FUNC_NOT_SUPPORT("90001", "不支持的方法"),
    INVALID_RESULT("90002", "无效操作结果"),
    TASK_IS_RUNNING("10000", "任务正在运行中"),
    ILLEGAL_ARGUMENT("10001", "非法参数错误"),
    JSON_ERROR("10002", "JSON转换错误"),
    DEVICE_NOT_EXIST("10003", "设备不存在"),
    USDK_NOT_READY("20000", "uSDK未启动"),
    EXEC_FAIL("20001", "UpDevice操作失败"),
    EXEC_INVALID("20002", "UpDevice无效操作"),
    EXEC_TIMEOUT("20003", "UpDevice操作超时"),
    NONE_WIFI_LIST("20010", "没有WiFi配置信息"),
    NO_WIFI_FOUND("20011", "未找到指定WiFi"),
    USER_NOT_LOGIN("30001", "用户未登录"),
    GET_APP_INFO_FAIL("30002", "获取程序信息失败"),
    GET_PHONE_INFO_FAIL("30003", "获取手机信息失败"),
    CLOUD_REQUEST_FAIL("40000", "远程请求失败"),
    ;

    private final String code;
    private final String info;

    UpDeviceProxyError(String code, String info) {
        this.code = code;
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Includes both code and info, which shows up when an UpDeviceProxyException is printed.
     */
    @Override
    public String toString() {
        return "UpDeviceProxyError{" +
                "code='" + code + '\'' +
                ", info='" + info + '\'' +
                '}';
    }

}
