/*
 * Cuts each device's attribute map down to a whitelist of names and adds a synthetic
 * "fabric_onlineState" attribute built from the device's online state. filterAttributeHashMap
 * walks a list, skips null devices and replaces each device's attributes in place through
 * filterDeviceAttribute. It returns the same list it was given. Equality and hashing use only the
 * whitelist.
 */
package com.galdarix.uhome.uplus.fabricengine.adapter;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDeviceAttribute;
import com.galdarix.uhome.uplus.fabricengine.device.model.FabricAttributeValueRange;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DeviceAttributeFilter {
    /**
     * filterAttribute iterates this list without a null check, so it must be non-null when
     * filtering; only isMatch tolerates null.
     */
    private List<String> attributes;

    public DeviceAttributeFilter(List<String> attributes) {
        this.attributes = attributes;
    }

    public List<FabricDevice> filterAttributeHashMap(List<FabricDevice> deviceList) {
        if (deviceList == null || deviceList.isEmpty()) {
            // A null or empty list is returned as given.
            return deviceList;
        }

        for (FabricDevice device : deviceList) {
            if (device == null) {
                continue;
            }

            filterDeviceAttribute(device);
        }

        return deviceList;
    }

    public void filterDeviceAttribute(FabricDevice device) {
        // Replaces the whole map. With whitelist [power, temp] and device attributes {power,
        // mode}, the device ends with {power, fabric_onlineState}; mode is dropped and temp is
        // simply absent.
        device.setAttributes(filterAttribute(device));
    }

    private Map<String, FabricDeviceAttribute> filterAttribute(FabricDevice device) {
        if (device == null) {
            return Collections.emptyMap();
        }

        Map<String, FabricDeviceAttribute> attributeMap = new HashMap<>();
        for (String name : attributes) {
            if (device.getAttributes().containsKey(name)) {
                attributeMap.put(name, device.getAttributes().get(name));
            }
        }

        // Put after the whitelist copy, so it overwrites any device attribute that already uses
        // the same name.
        FabricDeviceAttribute attribute = createOnlineState(device);
        attributeMap.put(attribute.getName(), attribute);

        return attributeMap;
    }

    private FabricDeviceAttribute createOnlineState(FabricDevice device) {
        String value = null;
        // States other than the three listed leave the value null.
        switch (device.getOnlineState()) {
            case ONLINE:
                value = "online";
                break;
            case OFFLINE:
                value = "offline";
                break;
            case ONLINE_NOT_READY:
                value = "online_not_ready";
                break;
        }
        return new FabricDeviceAttribute("fabric_onlineState", value, false, 1, new FabricAttributeValueRange());
    }

    @Override
    public String toString() {
        return "DeviceAttrFilter{" +
                "attributes=" + attributes +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceAttributeFilter that = (DeviceAttributeFilter) o;
        return Objects.equals(attributes, that.attributes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(attributes);
    }

    public boolean isMatch(String name) {
        return name != null && attributes != null && attributes.contains(name);
    }
}
