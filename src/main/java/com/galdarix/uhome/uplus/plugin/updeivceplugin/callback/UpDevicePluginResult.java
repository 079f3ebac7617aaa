/*
 * Carries the outcome of a plugin call as a string return code, a message and typed data, and
 * defines the code and message constants that callers pass in. Success depends only on an exact
 * match of the code with SUCCESS_CODE; the message and data play no part.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.callback;

/**
 * <p>Description: 插件错误码定义</p>
 *
 */

public class UpDevicePluginResult<Data> {
    /**
     * isSuccessful compares against this with equals, so any other code, including FAILURE_CODE or
     * null, counts as failure.
     */
    public static final String SUCCESS_CODE = "000000";
    public static final String FAILURE_CODE = "900000";

    /**
     * Codes and messages come in pairs, but the constructor does not pair them, so callers must
     * pass both.
     */
    public static final String DEVICE_NOT_EXIST_CODE = "120000";
    public static final String DEVICE_NOT_EXIST_INFO = "设备不存在";
    public static final String SUBDEV_NOT_EXIST_CODE = "120001";
    public static final String SUBDEV_NOT_EXIST_INFO = "子设备不存在";
    public static final String USDK_NOT_READY_CODE = "120002";
    public static final String USDK_NOT_READY_INFO = "uSDK未启动";
    public static final String DEVICE_LISTENER_NOT_EXIST_CODE = "120003";
    public static final String DEVICE_LISTENER_NOT_EXIST_INFO = "设备监听不存在";
    public static final String SUBSCRIBE_RESOURCE_ERROR_CODE = "120004";
    public static final String SUBSCRIBE_RESOURCE_ERROR_INFO = "无法订阅资源";
    public static final String ERROR_CODE_NOT_EXISTS = "130001";
    public static final String ERROR_INFO_NOT_EXISTS = "逻辑引擎不存在";

    private String retCode;
    private String retInfo;
    private Data retData;

    public UpDevicePluginResult(String retCode, String retInfo, Data retData) {
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.retData = retData;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    public Data getRetData() {
        return retData;
    }

    public void setRetData(Data retData) {
        this.retData = retData;
    }

    public boolean isSuccessful() {
        return UpDevicePluginResult.SUCCESS_CODE.equals(retCode);
    }
}
