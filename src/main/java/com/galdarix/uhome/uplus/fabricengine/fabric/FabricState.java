/*
 * Holds the result of a fabric calculation: named FabricProperty values plus, for each property
 * name, the devices behind it. equals compares both maps, and Fabric uses it to decide whether a
 * new state is worth dispatching. isPropertyChanged and compare treat this instance as the cached
 * state and the argument as the newer one. They count a property as changed when its value
 * differs, or when its value is equal but Utils.isDeviceListChanged reports a different device
 * list.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FabricState {
    /**
     * Backed by immutable empty maps. Fabric returns and caches it whenever there are no devices
     * to calculate over.
     */
    public static final FabricState EMPTY_STATE = new FabricState(Collections.emptyMap(), Collections.emptyMap());
    private final Map<String, FabricProperty> properties;
    private final Map<String, List<FabricDevice>> propertyDevicesMap;

    public FabricState(Map<String, FabricProperty> properties, Map<String, List<FabricDevice>> devices) {
        this.properties = properties;
        this.propertyDevicesMap = devices;
    }

    public Map<String, FabricProperty> getProperties() {
        return properties;
    }

    /**
     * Both lookups return null for a null key, for a state built with a null device map, and for
     * names with no entry.
     */
    public List<FabricDevice> getDevicesByProperty(FabricProperty property) {
        if (property == null
                || property.getName() == null) {
            return null;
        }
        if (propertyDevicesMap == null) {
            return null;
        }
        return propertyDevicesMap.get(property.getName());
    }

    public List<FabricDevice> getDevicesByProperty(String property) {
        if (property == null) {
            return null;
        }
        if (propertyDevicesMap == null) {
            return null;
        }
        return propertyDevicesMap.get(property);
    }

    /**
     * Compares property values and device lists by content, since Map.equals compares entries
     * rather than implementation classes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FabricState that = (FabricState) o;
        boolean propertiesEquals = Objects.equals(properties, that.properties);
        boolean listsEquals = Objects.equals(propertyDevicesMap, that.propertyDevicesMap);
        return propertiesEquals && listsEquals;
    }

    @Override
    public int hashCode() {
        return Objects.hash(properties, propertyDevicesMap);
    }

    @Override
    public String toString() {
        return "FabricState{" +
                "properties=" + properties +
                ", propertyDevicesMap=" + propertyDevicesMap +
                '}';
    }

    /**
     * @param propertyName 属于对比的属性
     * @param tempState    临时对比的
     * @return 目标属性是否发生改变
     */
    public boolean isPropertyChanged(String propertyName, FabricState tempState) {
        if ((propertyName == null) || propertyName.isEmpty()) {
            return false;
        }
        // Cases: absent from both states gives false; present only in the cached state gives true;
        // different values give true; equal values fall through to comparing the two device lists.
        FabricProperty tempStateProperty = getPropertyByName(tempState, propertyName);
        FabricProperty cacheStateProperty = getPropertyByName(this, propertyName);//this指的是caché缓存
        if (tempStateProperty == null) {//temp1中not有，缓存中存在是有可能的
            if (cacheStateProperty != null) {
                return true;
            }
            return false;
        }
        if (!tempStateProperty.equals(cacheStateProperty)) {
            return true;
        } else {//属性相同的话,如设备列表（pm25 5 到 100） 一样，但是同属性里边的设备列表可能发生了改变！
            List<FabricDevice> tempPropertyDevices = tempState.getDevicesByProperty(propertyName);
            List<FabricDevice> cachePropertyDevices = getDevicesByProperty(propertyName);
            return Utils.isDeviceListChanged(tempPropertyDevices, cachePropertyDevices);
        }
    }

    /**
     * 因为属性没发生变化，但是设备发生了变化，我们认为仍属于属性发生了变化，甚至比较属性值在cache是否存在或者存在情况下是否发生变化
     *
     * @param targetState 需要对比的状态
     * @return caché与临时state对比发生改变的属性列表
     */
    public Map<String, FabricProperty> compare(FabricState targetState) {
        // A null target returns this state's own properties, and two null maps return null. When
        // only one side has properties, that side's whole map is returned.
        Map<String, FabricProperty> changedProperties = new HashMap<>();
        if (targetState == null) {//不可能，但是我们兼容下，如果为空也算发生改变，
            return this.getProperties();//tempState -> caché, differ -> tempState
        }
        Map<String, FabricProperty> cacheProperties = getProperties();
        Map<String, FabricProperty> tempProperties = targetState.getProperties();
        if (cacheProperties == null && tempProperties == null) {//没有算啥发生变化呢？
            return null;
        }
        if (cacheProperties != null && tempProperties == null) {
            return cacheProperties;
        }
        if (cacheProperties == null) {
            return tempProperties;
        }
        // Two passes catch names missing on either side. The first records this state's value for
        // every name that differs; the second adds names found only in the target, with the
        // target's value, and skips names already recorded. E.g. cache {a:1, b:2} and target {b:3,
        // c:4} give {a:1, b:2, c:4}.
        findChangedProperty(cacheProperties, tempProperties, targetState, changedProperties);
        findChangedProperty(tempProperties, cacheProperties, targetState, changedProperties);
        return changedProperties;
    }

    /**
     * Device lists are always looked up as this state against tempState, whichever map is passed
     * as caches. So for equal values both passes compare the same pair of lists.
     */
    private void findChangedProperty(Map<String, FabricProperty> caches, Map<String, FabricProperty> temps,
                                     FabricState tempState, Map<String, FabricProperty> changedProperties) {
        for (Map.Entry<String, FabricProperty> cacheProperty : caches.entrySet()) {
            // Entries with a null value, or with a null or empty name, are skipped and so never
            // reported as changed.
            if (cacheProperty == null || cacheProperty.getValue() == null) {
                continue;
            }
            String cachePropertyName = cacheProperty.getKey();
            if (cachePropertyName == null || cachePropertyName.isEmpty()) {
                continue;
            }
            if (changedProperties.containsKey(cachePropertyName)) {
                continue;
            }
            if (!temps.containsKey(cachePropertyName)) {//A中属性不在B中，那就是A发生了改变
                changedProperties.put(cachePropertyName, cacheProperty.getValue());
            } else if (cacheProperty.getValue().equals(temps.get(cachePropertyName))) {//属性和属性值都相同,判断设备列表是否改变！
                List<FabricDevice> cacheDevices = getDevicesByProperty(cachePropertyName);
                List<FabricDevice> tempDevices = tempState.getDevicesByProperty(cachePropertyName);
                if (Utils.isDeviceListChanged(cacheDevices, tempDevices)) {
                    changedProperties.put(cacheProperty.getKey(), cacheProperty.getValue());
                }
            } else {
                changedProperties.put(cachePropertyName, cacheProperty.getValue());
            }
        }
    }

    /**
     * Treats a null state, a null map and an empty map alike, returning null.
     */
    private FabricProperty getPropertyByName(FabricState fabricState, String propertyName) {
        if (fabricState == null
                || fabricState.getProperties() == null
                || fabricState.getProperties().isEmpty()) {
            return null;
        }
        return fabricState.getProperties().get(propertyName);
    }
}
