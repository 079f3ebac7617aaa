/*
 * Defines the three configuration states a scanned device can report, each with a display label;
 * ConfigurableDevice maps raw codes 1, 2 and 3 onto them.
 */
package com.galdarix.uhome.usdk.scanner;

public enum ConfigStatus {
    /**
     * 可配置
     */
    CONFIG_ABLE("可配置"),

    /**
     * 触发可配置
     */
    TRIGGER_CONFIG_ABLE("触发可配置"),

    /**
     * 已经配置
     */
    ALREADY_CONFIGURED("已经配置");

    String name;

    ConfigStatus(String name) {
        this.name = name;

    }

    public String getName() {
        return name;
    }
}
