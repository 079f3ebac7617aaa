/*
 * Loads the formatter config through the provider chain and builds a DeviceFormatter directly from
 * its list of attribute rules.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceFormatter;

/**
 * 设备标准化数据提供类
 */
public class DeviceFormatterProvider extends BaseProvider<DeviceFormatterConfig, DeviceFormatter> {

    public DeviceFormatterProvider() {
        super(DeviceFormatterConfig.class);
    }

    @Override
    DeviceFormatter transform(DeviceFormatterConfig o) {
        return new DeviceFormatter(o.getAttributes());
    }
}
