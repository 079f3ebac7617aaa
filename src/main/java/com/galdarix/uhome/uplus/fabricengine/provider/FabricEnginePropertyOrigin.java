package com.galdarix.uhome.uplus.fabricengine.provider;

import java.util.List;

/**
 * 属性类: one fabric property as read from the rule config, with the devices it applies to and
 * the rules that compute it.
 */
public class FabricEnginePropertyOrigin {
    /**
     * 属性名称
     */
    private String name;
    /**
     * 属性描述
     */
    private String desc;
    /**
     * 优先级
     */
    private int priority;
    /**
     * 包含的设备
     */
    private List<String> includes;
    /**
     * 排除的设备
     */
    private List<String> excludes;
    /**
     * 规则列表
     */
    private List<FabricPropertyRuleOrigin> rules;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getPriority() {
        return priority;
    }

    public List<String> getIncludes() {
        return includes;
    }

    public List<String> getExcludes() {
        return excludes;
    }

    public List<FabricPropertyRuleOrigin> getRules() {
        return rules;
    }
}
