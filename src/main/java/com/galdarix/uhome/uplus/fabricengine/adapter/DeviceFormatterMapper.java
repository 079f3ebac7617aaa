/*
 * Holds one mapping from a device-specific attribute name and its value pairs to a standard
 * attribute, limited to the devices its range selects. The range's includes and excludes are
 * turned into a DeviceMatcher once, at construction. The two-argument isMatch serves the forward
 * conversion, which needs both the name and the device to match. The one-argument isMatch serves
 * the reverse conversion, which checks only the device.
 */
package com.galdarix.uhome.uplus.fabricengine.adapter;

import com.galdarix.uhome.uplus.fabricengine.device.DeviceMatcher;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.provider.AttributeValue;
import com.galdarix.uhome.uplus.fabricengine.provider.DeviceRange;

import java.util.List;

public class DeviceFormatterMapper {
    private DeviceRange deviceRange;
    private String name;
    private List<AttributeValue> values;
    private DeviceMatcher deviceMatcher;

    public DeviceFormatterMapper(DeviceRange deviceRange, String name, List<AttributeValue> values) {
        this.deviceRange = deviceRange;
        this.name = name;
        this.values = values;
        // deviceRange must be non-null, because its includes and excludes are read here.
        deviceMatcher = new DeviceMatcher(deviceRange.getIncludes(), deviceRange.getExcludes());
    }

    public DeviceRange getDeviceRange() {
        return deviceRange;
    }

    public String getName() {
        return name;
    }

    public List<AttributeValue> getValues() {
        return values;
    }

    public DeviceMatcher getDeviceMatcher() {
        return deviceMatcher;
    }

    public boolean isMatch(FabricDevice device, String name) {
        // A null or empty mapper name never matches. Names are compared exactly and
        // case-sensitively before the device is checked.
        return this.name != null && !this.name.isEmpty() && this.name.equals(name) && deviceMatcher.isMatch(device);
    }

    public boolean isMatch(FabricDevice device) {
        return deviceMatcher.isMatch(device);
    }
}
