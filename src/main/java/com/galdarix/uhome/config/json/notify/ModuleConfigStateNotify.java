/*
 * Inherits every field, JSON key and the ConfigStateHandler of ConfigStateNotify and only relabels
 * toString. toString reads the values through getters because the parent's fields are private.
 */
package com.galdarix.uhome.config.json.notify;

/**
 * 模块配网结果信息
 */
public class ModuleConfigStateNotify extends ConfigStateNotify {

    @Override
    public String toString() {
        return  "ModuleConfigStateNotify{" +
                "wifiMac='" + getWifiMac() + '\'' +
                ", uplusId='" + getUplusId() + '\'' +
                ", code=" + getCode() +
                '}';
    }
}
