/*
 * Fixed plugin error codes with their messages, passed to ApiException when an action rejects a
 * request. The codes are strings so that leading zeros survive, as in "000002".
 */
package com.galdarix.uhome.uplus.plugin.usdk.error;

public enum  PluginError {

    DEVICE_NOT_FOUND("120006", "uSDKDevice对象不存在"),
    COMMAND_NAME_NULL("000002", "name为空"),
    COMMAND_VALUE_NULL("000003", "value为空"),
    COMMAND_USDKARGUMENTS_NULL("000004", "uSDKArguments为空"),
    MAP_BEAUTIFYDATA_NULL("120007", "地图美化数据为空");
    private final String code;
    private final String info;

    PluginError(String code, String info) {
        this.code = code;
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
