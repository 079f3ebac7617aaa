/*
 * Resolves one SimpleDeviceResource per DeviceInfo in resourceOf and forwards every getter to it,
 * returning 0 when no table applies. Tables are registered with put(String) for exact type ids,
 * put(int) for main device types, and setDefault. Every getter repeats the resolution, so a
 * registration made later takes effect on the next call.
 */
package com.galdarix.uhome.uplus.device.resource;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The resource tables of the device pages, one SimpleDeviceResource per device: looked up by the
 * device's full type id, then by its main device type (UpDeviceType id), then the default set.
 * A value the chosen table lacks reads as 0.
 */
public class DeviceResources {

    /**
     * These are exact matches on DeviceInfo.getTypeId(), and they are checked first.
     */
    private final Map<String, SimpleDeviceResource> typeIdResources = new HashMap<>();

    /**
     * Keyed by UpDeviceType.getTypeId() of the device's parsed type name; consulted only when the
     * typeId map has no entry.
     */
    private final Map<Integer, SimpleDeviceResource> mainTypeResources = new HashMap<>();

    /**
     * The fallback for a null DeviceInfo or any device that neither map matches. It may itself be
     * null, and then every getter returns 0.
     */
    private SimpleDeviceResource defaultResource;

    public void setDefault(SimpleDeviceResource resource) {
        this.defaultResource = resource;
    }

    public void put(String typeId, SimpleDeviceResource resource) {
        typeIdResources.put(typeId, resource);
    }

    /**
     * Overloading is by argument type: an int lands in the main-type map, a String in the typeId
     * map.
     */
    public void put(int mainTypeId, SimpleDeviceResource resource) {
        mainTypeResources.put(mainTypeId, resource);
    }

    /**
     * Example: a device whose typeId is unregistered but whose type name parses to a main type
     * that has a table gets that table. If the device, its type or the parse result is null, the
     * default is returned instead.
     */
    private SimpleDeviceResource resourceOf(DeviceInfo deviceInfo) {
        SimpleDeviceResource resource = null;
        if (deviceInfo != null) {
            resource = typeIdResources.get(deviceInfo.getTypeId());
            UpLegacyDevice device = deviceInfo.getDevice();
            // The main-type step runs only after the typeId lookup missed, so a typeId entry
            // always wins over its main type's table.
            if (resource == null && device != null && device.getDeviceType() != null) {
                UpDeviceType type = UpDeviceType.parseType(device.getDeviceType().getTypeName());
                if (type != null) {
                    resource = mainTypeResources.get(type.getTypeId());
                }
            }
        }
        // A null here (no match and no default) is turned into 0 by each getter.
        return resource != null ? resource : defaultResource;
    }

    public int getText(DeviceInfo deviceInfo, String key) {
        // A null value selects the entry stored without a value, as by
        // SimpleDeviceResource.putText(key, resId).
        return getText(deviceInfo, key, null);
    }

    public int getText(DeviceInfo deviceInfo, String key, String value) {
        SimpleDeviceResource resource = resourceOf(deviceInfo);
        return resource == null ? 0 : resource.getText(key, value);
    }

    public int getDrawable(DeviceInfo deviceInfo, String key) {
        return getDrawable(deviceInfo, key, null);
    }

    public int getDrawable(DeviceInfo deviceInfo, String key, String value) {
        SimpleDeviceResource resource = resourceOf(deviceInfo);
        return resource == null ? 0 : resource.getDrawable(key, value);
    }

    public int getColor(DeviceInfo deviceInfo, String key, String value) {
        SimpleDeviceResource resource = resourceOf(deviceInfo);
        return resource == null ? 0 : resource.getColor(key, value);
    }

    /**
     * The state picks the entry stored under that state number. The overload without a state reads
     * the stateless entry, so the two never see each other's entries.
     */
    public int getColor(DeviceInfo deviceInfo, int state, String key, String value) {
        SimpleDeviceResource resource = resourceOf(deviceInfo);
        return resource == null ? 0 : resource.getColor(state, key, value);
    }

    public int getDrawableBackground(DeviceInfo deviceInfo, String key, String value) {
        SimpleDeviceResource resource = resourceOf(deviceInfo);
        return resource == null ? 0 : resource.getDrawableBackground(key, value);
    }

    public int getDrawableBackground(DeviceInfo deviceInfo, int state, String key, String value) {
        SimpleDeviceResource resource = resourceOf(deviceInfo);
        return resource == null ? 0 : resource.getDrawableBackground(state, key, value);
    }

    /**
     * Icons are keyed by index alone, without key, value or state.
     */
    public int getIcon(DeviceInfo deviceInfo, int index) {
        SimpleDeviceResource resource = resourceOf(deviceInfo);
        return resource == null ? 0 : resource.getIcon(index);
    }
}
