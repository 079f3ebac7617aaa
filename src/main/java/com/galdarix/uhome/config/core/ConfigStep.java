/*
 * Lists the four steps of a device configuration, each paired with a fixed string value that
 * fromValue maps back to the constant.
 */
package com.galdarix.uhome.config.core;

import com.galdarix.library.common.util.StringUtil;

public enum ConfigStep {

    /**
     * 开始连接设备
     */
    BEGIN_CONNECT("beginConnectDevice"),
    /**
     * 开始设置配置信息
     */
    BEGIN_CONFIG("beginConfigDevice"),
    /**
     * 开始绑定设备
     */
    BEGIN_BIND("beginBindDevice"),
    /**
     * 设置成功
     */
    WRITE_OK("writeOK");

    private final String value;

    ConfigStep(String value) {
        this.value = value;
    }

    /**
     * @return value
     */
    public String getValue() {
        return value;
    }

    /**
     * Scans values() in order and compares the input with each step's string value, not its
     * constant name. For example, "writeOK" gives WRITE_OK, while "WRITE_OK" or an unknown string
     * gives null.
     */
    public static ConfigStep fromValue(String value) {
        ConfigStep rt = null;
        for (ConfigStep v : values()) {
            if (StringUtil.equals(value, v.value)) {
                rt = v;
                break;
            }
        }
        return rt;
    }
}
