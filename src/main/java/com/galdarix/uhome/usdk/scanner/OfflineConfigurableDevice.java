/*
 * Wraps device info as a configurable device whose status is always UP_ROUTER_ABLE. It records its
 * creation time, and the discovery handler uses that time to drop updates that arrive less than a
 * second apart.
 */
package com.galdarix.uhome.usdk.scanner;

import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

public class OfflineConfigurableDevice extends ConfigurableDevice {

    volatile long refreshTimestamp;

    public OfflineConfigurableDevice(UHomeDeviceInfo deviceInfo) {
        super(deviceInfo);
        refreshTimestamp = System.currentTimeMillis();
    }

    @Override
    public ConfigStatus getConfigStatus() {
        return ConfigStatus.UP_ROUTER_ABLE;
    }

    @Override
    public String toString() {
        return super.toString().replaceFirst("configStatus=\\d?,", "configStatus='UP_ROUTER_ABLE',");
    }
}
