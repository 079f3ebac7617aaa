/*
 * One device filter rule pairing a name with the device range it covers. Equality and hash use
 * both fields, so the range's own equals decides whether two ranges match.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import java.util.Objects;

/**
 * 设备过滤的规则
 */
public class DeviceFilterRule {
    /**
     * 名称
     */
    private String name;

    /**
     * 设备范围
     */
    private DeviceRange devices;

    public String getName() {
        return name;
    }

    public DeviceRange getDevices() {
        return devices;
    }

    @Override
    public String toString() {
        return "DeviceFilterRule{" +
                "name='" + name + '\'' +
                ", devices=" + devices +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means a subclass instance never matches, even with equal
        // fields.
        if (o == null || getClass() != o.getClass()) return false;
        DeviceFilterRule that = (DeviceFilterRule) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(devices, that.devices);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, devices);
    }
}
