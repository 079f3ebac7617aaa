/*
 * Serves devices to the plugin layer by looking them up in the device manager under a fixed
 * protocol name and wrapping each device found in an UpDeviceImpl; getSupportProtocol reports that
 * same name.
 */
package com.galdarix.uhome.uplus.updevicepluginimpl;

import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.uplus.pluginapi.updevice.UpDevicePlugin;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDevice;

/**
 * UPlus 设备能力提供插件.
 */

public class UpDeviceModule implements UpDevicePlugin {

    private static final String PROTOCOL_NAME = "haier-usdk";

    @Override
    public UpDevice getDevice(String protocol, String deviceId) {
        WifiDeviceToolkitLog.logger().info("UpDeviceModule, deviceId = {}", deviceId);
        // The protocol argument is not passed on, since the lookup always uses the fixed name, and
        // a device the manager lacks yields null instead of a wrapper.
        com.galdarix.uhome.updevice.device.UpDevice upDevice = UpDeviceInjection.getInstance().getManager().getDevice(
                PROTOCOL_NAME, deviceId);
        if (upDevice == null) {
            return null;
        }
        return new UpDeviceImpl(upDevice);
    }

    @Override
    public String getSupportProtocol() {
        return PROTOCOL_NAME;
    }
}
