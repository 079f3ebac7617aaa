/*
 * Plugin-side device configuration state, where each constant holds an int code from 0 to 4.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.model;

public enum  ConfigState {
    LOADING(0),            //设备设备状态：加载中
    UNSUPPORTED(1),        //设备状态：设备未被配置(不支持)
    SUPPORTED(2),          //设备状态：设备已被配置（被支持）
    NATIVE(3),          //设备未配置，但设备在SDK外网络可达
    NOT_NETWORK(4);

    private final int value;

    ConfigState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps 1 to 4 onto their constants; 0 and any other value, such as 5 or -1, fall back to
     * LOADING.
     */
    public static ConfigState create(int value) {
        switch (value) {
            case 1:
                return UNSUPPORTED;
            case 2:
                return SUPPORTED;
            case 3:
                return NATIVE;
            case 4:
                return NOT_NETWORK;
            default:
                break;
        }
        return LOADING;
    }
}
