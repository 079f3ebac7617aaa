/*
 * Holds three int results of a configuration attempt, each mapped by JSONField to a JSON key of
 * the same name. Both the no-argument constructor and createDefault give an instance with all
 * three values at zero.
 */
package com.galdarix.uhome.config.entity;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 配置结果实体类
 */
public class ConfigResult {

    @JSONField(name = "configMode")
    private int configMode;

    @JSONField(name = "lastMatch")
    private int lastMatch;

    @JSONField(name = "lastErr")
    private int lastErr;

    /**
     * Chains to the three-argument constructor, so new ConfigResult() and createDefault() start
     * from the same all-zero state.
     */
    public ConfigResult() {
        this(0, 0, 0);
    }

    public ConfigResult(int configMode, int lastMatch, int lastErr) {
        this.configMode = configMode;
        this.lastMatch = lastMatch;
        this.lastErr = lastErr;
    }

    public int getConfigMode() {
        return configMode;
    }

    public int getLastMatch() {
        return lastMatch;
    }

    public int getLastErr() {
        return lastErr;
    }

    public void setConfigMode(int configMode) {
        this.configMode = configMode;
    }

    public void setLastMatch(int lastMatch) {
        this.lastMatch = lastMatch;
    }

    public void setLastErr(int lastErr) {
        this.lastErr = lastErr;
    }

    /**
     * 创建ConfigResult对象
     *
     * @return ConfigResult对象
     */
    public static ConfigResult createDefault() {
        return new ConfigResult(0, 0, 0);
    }

}
