/*
 * Loads the device filter config through the provider chain and indexes its rules by name for
 * lookup.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备过滤数据提供类
 */
public class DeviceFilterProvider extends BaseProvider<DeviceFilterConfig, Map<String, DeviceFilterRule>> {

    public DeviceFilterProvider() {
        super(DeviceFilterConfig.class);
    }

    @Override
    Map<String, DeviceFilterRule> transform(DeviceFilterConfig o) {
        Map<String, DeviceFilterRule> map = new HashMap<>();
        // Rules sharing a name collapse to the last one in list order; a null tags list or a null
        // rule throws NullPointerException here.
        for (DeviceFilterRule rule : o.getTags()) {
            map.put(rule.getName(), rule);
        }
        return map;
    }
}
