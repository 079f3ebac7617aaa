/*
 * Wraps a foundation-layer device entity as a plugin Device, forwarding the identity getters
 * directly and converting the nested info object only when it is asked for.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain.impl;

import com.galdarix.uhome.uplus.pluginapi.userdomain.device.Device;
import com.galdarix.uhome.uplus.pluginapi.userdomain.device.DeviceInfo;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.UserDomainTransformUtil;

public class DevicePluginImpl implements Device {
    private com.galdarix.uhome.uplus.foundation.entity.Device device;

    public DevicePluginImpl(com.galdarix.uhome.uplus.foundation.entity.Device originalDevice) {
        this.device = originalDevice;
    }

    @Override
    public String deviceId() {
        return device.deviceId();
    }

    @Override
    public String deviceName() {
        return device.deviceName();
    }

    @Override
    public String typeId() {
        return device.typeId();
    }

    @Override
    public String model() {
        return device.model();
    }

    @Override
    public String prodNo() {
        return device.prodNo();
    }

    /**
     * Converts through UserDomainTransformUtil on every call instead of caching, so the result
     * follows the entity's current info object.
     */
    @Override
    public DeviceInfo getInfo() {
        return UserDomainTransformUtil.transformToNewDeviceInfo(device.getInfo());
    }
}
