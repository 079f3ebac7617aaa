/*
 * Loads the attribute filter config through the provider chain and wraps its attribute name list
 * in a DeviceAttributeFilter.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceAttributeFilter;

/**
 * 设备属性过滤数据提供类
 */
public class DeviceAttributeFilterProvider extends BaseProvider<DeviceAttributeFilterConfig, DeviceAttributeFilter> {

    public DeviceAttributeFilterProvider() {
        super(DeviceAttributeFilterConfig.class);
    }

    @Override
    DeviceAttributeFilter transform(DeviceAttributeFilterConfig o) {
        // The config's list reference goes straight to the constructor, null included.
        return new DeviceAttributeFilter(o.getAttributes());
    }
}
