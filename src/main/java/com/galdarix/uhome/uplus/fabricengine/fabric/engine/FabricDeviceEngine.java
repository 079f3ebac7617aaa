/*
 * Runs rules for their side effects on devices. Each device id is matched once against every
 * property's device matcher, and the matched properties are cached per id. calculate then runs
 * each cached property on the caller's own device objects and always returns null, so results live
 * only in the attributes each property writes onto a device. onPropertyAdd appends properties and
 * empties the cache, so the next calculate matches every device again against the larger list.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.fabric.FabricState;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.FabricEnginePropertyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fabric设备引擎类
 *
 */
public class FabricDeviceEngine extends FabricBaseEngine implements FabricEnginePropertyListener {

    /**
     * 设备id和规则列表的键值对object
     */
    private final Map<String, List<FabricEngineProperty>> deviceAndRulesMap = new HashMap<>();

    public FabricDeviceEngine(List<FabricEngineProperty> propertyList) throws Exception {
        super(propertyList);
    }

    @Override
    public FabricState calculate(List<FabricDevice> devList) {
        if (devList == null) {
            return null;
        }
        // The cache must be filled before the loop, which reads only from it. Ids that are already
        // cached are not matched again.
        buildDeviceIdAndPropertyRuleMap(devList);
        for (FabricDevice device : devList) {
            if (device == null || device.getBasicInfo() == null) {
                continue;
            }
            List<FabricEngineProperty> properties = deviceAndRulesMap.get(device.getBasicInfo().getDeviceId());
            if (properties == null || properties.isEmpty()) {
                continue;
            }
            for (FabricEngineProperty fabricProperty : properties) {
                // The map is cleared before each property, so a property never sees map values
                // left by another property. It can still read their device attributes.
                this.propertyResultMap.clear();
                fabricProperty.reset();
                fabricProperty.execute(device, this.propertyResultMap);
            }
        }
        // Always null, even for a non-empty list.
        return null;
    }

    @Override
    public FabricState calculate(List<FabricDevice> devList, List<String> includeProperty) {
        // includeProperty is ignored; every matched property runs.
        return calculate(devList);
    }

    @Override
    public FabricDeviceEngine clone() {
        FabricDeviceEngine fabricEngine = null;
        try {
            // The copy shares the same property objects but gets its own list and an empty cache.
            // If construction throws, the stack trace is printed and null is returned.
            fabricEngine = new FabricDeviceEngine(this.fabricEnginePropertyList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fabricEngine;
    }

    private void buildDeviceIdAndPropertyRuleMap(List<FabricDevice> devList) {
        for (FabricDevice dev : devList) {
            if (dev == null || dev.getBasicInfo() == null) {
                continue;
            }
            // A cached device id is not matched again; the cache is cleared when properties
            // are added through onPropertyAdd.
            if (deviceAndRulesMap.containsKey(dev.getBasicInfo().getDeviceId())) {
                continue;
            }
            List<FabricEngineProperty> matchedProperties = new ArrayList<>();
            for (FabricEngineProperty property : fabricEnginePropertyList) {
                if (property.getDeviceMatcher().isMatch(dev)) {
                    matchedProperties.add(property);
                }
            }
            // Devices that match no property are not cached, so they are matched again on every
            // call.
            if (matchedProperties.isEmpty()) {
                continue;
            }
            // If an id appears twice in devList, the first device with it decides the cached
            // properties.
            deviceAndRulesMap.put(dev.getBasicInfo().getDeviceId(), matchedProperties);
        }
    }

    private void appendFabricEngineProperty(List<FabricEngineProperty> addFabricEnginePropertyList) {
        if (addFabricEnginePropertyList == null || addFabricEnginePropertyList.isEmpty()) {
            return;
        }
        // Null entries are dropped before appending.
        List<FabricEngineProperty> propertyList = this.excludeNullProperty(addFabricEnginePropertyList);
        this.fabricEnginePropertyList.addAll(propertyList);
    }

    @Override
    public void onPropertyAdd(List<FabricEngineProperty> propertyList) {
        if (propertyList != null && !propertyList.isEmpty()) {
            this.appendFabricEngineProperty(propertyList);
            // Clearing after the append lets every device pick up the new properties on the next
            // calculate.
            deviceAndRulesMap.clear();
        }
    }

    @Override
    public String toString() {
        return "FabricDeviceEngine{" +
                "fabricEnginePropertyList=" + fabricEnginePropertyList +
                '}';
    }
}
