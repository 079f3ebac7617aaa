/*
 * Config entity for attribute standardization: metadata plus the list of formatter rules that
 * DeviceFormatterProvider hands to a DeviceFormatter.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceAttributeFormatterRule;

import java.util.List;

/**
 * 设备标准化的规则实体类
 */
public class DeviceFormatterConfig {
    private Meta meta;
    private List<DeviceAttributeFormatterRule> attributes;

    public Meta getMeta() {
        return meta;
    }

    public List<DeviceAttributeFormatterRule> getAttributes() {
        return attributes;
    }
}
