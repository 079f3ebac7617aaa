package com.galdarix.uhome.usdk.utils;

/**
 * 查询绑定结果的方式
 * @hide
 */
public interface QueryModes {
    /** MQTT */
    int MODE_MQTT = 1;
    /** HTTP */
    int MODE_HTTP = 2;
    /** both */
    int MODE_BOTH = 3;
}
