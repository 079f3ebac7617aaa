/*
 * Config entity for device filtering: metadata plus the named filter rules that
 * DeviceFilterProvider indexes by name.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import java.util.List;

/**
 * 设备过滤的规则实体类
 */
public class DeviceFilterConfig {

    private Meta meta;
    private List<DeviceFilterRule> tags;

    public Meta getMeta() {
        return meta;
    }

    public List<DeviceFilterRule> getTags() {
        return tags;
    }
}
