/*
 * Enumerates selected bind error codes, each pairing a numeric string code with a Chinese
 * description read through getters.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.model;

public enum BindError {
    /**
     * 部分重要的错误
     */
    BIND_ERROR_DEVICE_NOT_EXIST("900005", "设备信息不存在"),
    BIND_ERROR_DEVICE_NOT_IN_CONFIGURATION_MODE("900006", "设备不在配置模式"),
    BIND_ERROR_DEVICE_CONFIG_TYPE_NOT_MATCH("900007", "设备当前的配置方式与接口不匹配"),
    BIND_ERROR_DEVICE_STATUS_NOT_READY("900008", "网关设备未就绪"),

    /**
     * qc重要的错误
     */
    QC_ERROR_QC_CONNECT_FAIL_OR_TIMEOUT("500002", "连接失败或超时"),

    /**
     * This semicolon ends the constant list so the fields and constructor can follow; new
     * constants go above it.
     */
    ;

    /**
     * Codes are strings such as "900005", so compare them with equals.
     */
    private String retCode;
    private String retInfo;

    BindError(String retCode, String retInfo) {
        this.retCode = retCode;
        this.retInfo = retInfo;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public String getRetCode() {
        return retCode;
    }
}
