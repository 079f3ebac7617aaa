/*
 * Enumerates the network-setup states a device can report, each carrying a fixed int code that
 * getValue returns.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.model.flutter;

public enum ConfigState {

    /**
     * 加载中
     */
    LOADING(0),

    /**
     * 不支持设备配网
     */
    UNSUPPORTED(1),

    /**
     * 支持设备配网
     */
    SUPPORTED(2),

    /**
     * uplus不支持且不提供配网ui
     */
    NATIVE(3),


    /**
     * 发现设备且无网络，展示配置网络
     */
    NOT_NETWORK(4);

    ConfigState(int value) {
        this.value = value;
    }

    private final int value;

    public int getValue() {
        return value;
    }

    /**
     * Maps a raw code to its constant by matching the literals 1 to 4, so 0, negative or unknown
     * codes all fall back to LOADING.
     */
    public static ConfigState create(int ordinal){
        switch (ordinal){
            case 1:
                return UNSUPPORTED;
            case 2:
                return SUPPORTED;
                case 3:
                return NATIVE;
            case 4:
                return NOT_NETWORK;
        }
        return LOADING;
    }
}
