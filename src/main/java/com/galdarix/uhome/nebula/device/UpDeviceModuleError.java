/*
 * Error codes for the device module, each pairing a six-digit code string, from 120000 to 120005
 * in declaration order, with a Chinese description. getCode and getInfo expose them, and toString
 * prints both under the UpDeviceProxyError label.
 */
package com.galdarix.uhome.nebula.device;

public enum UpDeviceModuleError {

    //自定义uSDK错误码
    DEVICE_NOT_EXIST("120000", "设备不存在"),
    SUBDEV_NOT_EXIST("120001", "子设备不存在"),
    USDK_NOT_READY("120002", "uSDK未启动"),
    DEVICE_LISTENER_NOT_EXIST("120003", "设备监听不存在"),
    SUBSCRIBE_RESOURCE_ERROR("120004", "无法订阅资源"),
    TOOLKIT_NOT_EXIST("120005", "ToolKit不存在");

    private final String code;

    private final String info;

    UpDeviceModuleError(String code, String info) {
        this.code = code;
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "UpDeviceProxyError{" +
                "code='" + code + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
