/*
 * Maps environment type strings to enum constants and back. Each constant holds one fixed string
 * that getType returns, and fromType scans all constants for an exact match, falling back to
 * EV_UNKNOWN.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.appinfo;

import android.text.TextUtils;

public enum ServerEnv {
    /**
     * unknown
     */
    EV_UNKNOWN("UNKNOWN"),
    /**
     * 生产环境
     */
    EV_SC("SHENGCHAN"),
    /**
     * 验收环境
     */
    EV_YS("YANSHOU"),
    /**
     * 连调环境
     */
    EV_LT("LIANTIAO"),
    /**
     * 验证环境
     */
    EV_YZ("YANZHENG"),

    /**
     * 东南亚生产环境
     */
    SE_ASIA_SC("SEA_SHENGCHAN"),
    /**
     * 东南亚验收环境
     */
    SE_ASIA_YS("SEA_YANSHOU"),
    /**
     * 东南亚连调环境
     */
    SE_ASIA_LT("SEA_LIANTIAO");

    private final String type;

    ServerEnv(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static ServerEnv fromType(String type) {
        // Null or empty input skips the scan. The match is case-sensitive, so an input such as
        // "shengchan" in lower case also ends at EV_UNKNOWN.
        if (!TextUtils.isEmpty((type))) {
            for (ServerEnv env : values()) {
                if (TextUtils.equals(env.type, type)) {
                    return env;
                }
            }
        }
        return EV_UNKNOWN;
    }
}
