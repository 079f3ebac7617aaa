package com.galdarix.uhome.uplus.kit.upluskit.entity;

import java.util.Map;

/**
 * UpConfig 中日志标签配置: 安卓端日志标签白名单(标签 -> 说明).
 */
public class UpLogConfig {
    private Map<String, String> whiteListAndroid;

    public Map<String, String> getWhiteListAndroid() {
        return whiteListAndroid;
    }

    public void setWhiteListAndroid(Map<String, String> whiteListAndroid) {
        this.whiteListAndroid = whiteListAndroid;
    }
}
