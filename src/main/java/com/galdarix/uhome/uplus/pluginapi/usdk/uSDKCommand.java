package com.galdarix.uhome.uplus.pluginapi.usdk;

/**
 * 设备写属性命令: the attribute name and the value uSDKDevice.writeAttribute writes.
 */
public class uSDKCommand {

    private final String name;

    private final String value;

    public uSDKCommand(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
