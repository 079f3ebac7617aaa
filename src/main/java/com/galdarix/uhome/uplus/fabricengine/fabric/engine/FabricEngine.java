/*
 * Evaluates derived properties across a set of devices and returns their values and the devices
 * for which each property held. It works on the list returned by Utils.cloneDevices and indexes
 * those devices by id. A cache maps each property to the ids of devices its matcher accepted; the
 * cache only grows across calls. For each cached property that passes the name filter, the engine
 * resets the property, runs it on each cached device present in this call, and collects the
 * devices where it returned true. It also reads the property's own name from the shared result map
 * to get its value.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.fabric.FabricProperty;
import com.galdarix.uhome.uplus.fabricengine.fabric.FabricState;
import com.galdarix.uhome.uplus.fabricengine.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fabric引擎类
 *
 */
public class FabricEngine extends FabricBaseEngine {

    /**
     * Keyed by property object, with no defined iteration order. Both result maps are keyed by
     * name, so if two properties share a name, the one iterated last wins.
     */
    private final Map<FabricEngineProperty, Set<String>> ruleAndDevicesMap = new ConcurrentHashMap<>();

    public FabricEngine(List<FabricEngineProperty> propertyList) throws Exception {
        super(propertyList);
    }

    @Override
    public FabricState calculate(List<FabricDevice> devList) {
        return calculate(devList, null);
    }

    @Override
    public FabricState calculate(List<FabricDevice> devList, List<String> includeProperty) {
        if (devList == null) {
            return FabricState.EMPTY_STATE;
        }
        // A null clone result yields EMPTY_STATE, just as a null input does.
        List<FabricDevice> devices = Utils.cloneDevices(devList);
        if (devices == null) {
            return FabricState.EMPTY_STATE;
        }
        // If two devices share an id, the later one replaces the earlier. Devices with a null id
        // are left out of the index.
        Map<String, FabricDevice> devicesMap = new HashMap<>();
        for (FabricDevice fabricDevice : devices) {
            if (fabricDevice != null && fabricDevice.getBasicInfo() != null) {
                String deviceId = fabricDevice.getBasicInfo().getDeviceId();
                if (deviceId != null) {
                    devicesMap.put(deviceId, fabricDevice);
                }
            }
        }
        if (fabricEnginePropertyList == null) {
            return FabricState.EMPTY_STATE;
        }
        // Adds ids from this call to each property's set. Ids from earlier calls stay in the set.
        buildRuleAndFabricDeviceListMap(devices);
        Map<String, List<FabricDevice>> trueFabricDeviceListMap = new HashMap<>();
        Map<String, FabricProperty> fabricPropertyMap = new HashMap<>();
        // Properties with a null name never enter the cache, so they never run here.
        for (FabricEngineProperty property : ruleAndDevicesMap.keySet()) {
            String propertyName = property.getName();
            // A null or empty filter runs every property. With ["a"], only the property named "a"
            // runs.
            if (includeProperty != null && !includeProperty.isEmpty() && !includeProperty.contains(propertyName)) {
                continue;
            }
            Set<String> deviceIdSet = ruleAndDevicesMap.get(property);
            if (deviceIdSet == null) {
                continue;
            }
            // reset is passed down to each rule's action, and the map is cleared. Together these
            // stop one property's run from carrying over into the next.
            property.reset();
            this.propertyResultMap.clear();
            List<FabricDevice> trueFabricDeviceList = new ArrayList<>();
            for (String deviceId : deviceIdSet) {
                // An id cached by an earlier call may be absent now. Then curDevice is null,
                // execute returns false, and that device is simply not listed.
                FabricDevice curDevice = devicesMap.get(deviceId);
                // execute also writes the property's value onto the device as an attribute. A
                // condition in a later property can read that attribute on the same device.
                boolean isTrue = property.execute(curDevice, this.propertyResultMap);
                if (isTrue) {
                    trueFabricDeviceList.add(curDevice);
                }
            }
            // If no device passed, the name maps to an empty list. The value read below is null
            // when no action stored one under the property's name.
            trueFabricDeviceListMap.put(propertyName, trueFabricDeviceList);
            fabricPropertyMap.put(propertyName, new FabricProperty(
                    propertyName,
                    this.propertyResultMap.get(propertyName),
                    property.getDesc()));
        }
        return new FabricState(fabricPropertyMap, trueFabricDeviceListMap);
    }

    /**
     * Updates each property's id set in place. The matcher is called only for ids not already in
     * the set.
     */
    private void buildRuleAndFabricDeviceListMap(List<FabricDevice> devList) {
        for (FabricEngineProperty property : fabricEnginePropertyList) {
            if (property == null || property.getName() == null) {
                continue;
            }
            Set<String> deviceIdSet;
            if (ruleAndDevicesMap.containsKey(property)) {
                deviceIdSet = ruleAndDevicesMap.get(property);
            } else {
                deviceIdSet = new HashSet<>();
                ruleAndDevicesMap.put(property, deviceIdSet);
            }
            for (FabricDevice device : devList) {
                if (device == null || device.getBasicInfo() == null) {
                    continue;
                }
                if (deviceIdSet.contains(device.getBasicInfo().getDeviceId())) {
                    continue;
                }
                if (!property.getDeviceMatcher().isMatch(device)) {
                    continue;
                }
                deviceIdSet.add(device.getBasicInfo().getDeviceId());
            }
        }
    }

    @Override
    public FabricEngine clone() {
        FabricEngine fabricEngine = null;
        try {
            // The copy starts with an empty cache and rebuilds it on its first calculate.
            fabricEngine = new FabricEngine(this.fabricEnginePropertyList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fabricEngine;
    }

    @Override
    public String toString() {
        return "FabricEngine{" +
                "fabricEnginePropertyList=" + fabricEnginePropertyList +
                '}';
    }
}
