/*
 * Four result codes with their messages. getName returns the message text, not the enum constant's
 * name: SUCCESS.getName() gives the message, while SUCCESS.name() gives "SUCCESS".
 */
package com.galdarix.uhome.uplus.plugin.usdkplugin.model;

/**
 * Result codes of the uSDK plugin's answers, with their messages.
 */
public enum PluginErrorCode {
    SUCCESS("000000", "执行成功"),
    USDK_ERROR("900000", "uSDK执行失败"),
    PARAM_ERROR("900003", "非法参数错误"),
    NO_DEVICE("900005", "设备不存在");

    private final String code;
    private final String name;

    PluginErrorCode(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
