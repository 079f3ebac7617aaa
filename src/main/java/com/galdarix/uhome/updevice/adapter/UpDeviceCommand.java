/*
 * Pairs a function-group name with an attribute map to describe one device command.
 */
package com.galdarix.uhome.updevice.adapter;

import java.util.Map;

public class UpDeviceCommand {

    private final String groupName;
    private final Map<String, String> attributes;

    public UpDeviceCommand(String groupName, Map<String, String> attributes) {
        this.groupName = groupName;
        // The map is stored by reference, not copied, so later changes by the caller show through
        // getAttributes.
        this.attributes = attributes;
    }

    /**
     * 获取功能组名称
     * <p>
     * 功能组名称是一个由'.'分隔的字符串。例如：
     * （Stat.Config）表示统计上报命令
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * 获取属性名称和值的键值对
     * <p>
     * 例如：使用key=“onOff”、value=“0”，键值对构造一个设备控制命令
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

}
