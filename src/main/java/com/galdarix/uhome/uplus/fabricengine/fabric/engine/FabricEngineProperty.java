/*
 * A named, derived device property. The device matcher, built from the include and exclude lists,
 * picks the devices it applies to. On a device, execute runs every rule in ascending priority
 * order against one shared result map. It then copies the map's value under the property's own
 * name onto the device as an attribute and returns the AND of all rule results. reset prepares the
 * rules for a new evaluation.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine;

import com.galdarix.uhome.uplus.fabricengine.device.DeviceMatcher;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDeviceAttribute;
import com.galdarix.uhome.uplus.fabricengine.device.model.FabricAttributeValueRange;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Fabric引擎属性类
 *
 */
public class FabricEngineProperty implements Serializable {

    private String name;
    private String desc;
    private int priority;
    private DeviceMatcher deviceMatcher;
    private List<FabricPropertyRule> rules;

    public FabricEngineProperty(String name,
                                String desc,
                                int priority,
                                List<String> include,
                                List<String> exclude,
                                List<FabricPropertyRule> propertyRules) throws Exception {
        this.name = name;
        this.desc = desc;
        this.priority = priority;
        this.deviceMatcher = new DeviceMatcher(include, exclude);
        if (propertyRules == null) {
            throw new Exception("propertyRules is null, FabricEngineProperty init abort");
        }
        this.rules = propertyRules;
        // This sorts the caller's list in place, and that same list is stored. Priorities [3, 1,
        // 2] therefore run in the order 1, 2, 3.
        Collections.sort(propertyRules, (o1, o2) -> o1.getPriority() - o2.getPriority());
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getPriority() {
        return priority;
    }

    public DeviceMatcher getDeviceMatcher() {
        return deviceMatcher;
    }

    public List<FabricPropertyRule> getRules() {
        return rules;
    }

    @Override
    public String toString() {
        return "FabricEngineProperty{" +
                "name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", priority=" + priority +
                ", deviceMatcher=" + deviceMatcher +
                ", rules=" + rules +
                '}';
    }

    public boolean execute(FabricDevice device, Map<String, String> resultMap) {
        if (device == null || device.getBasicInfo() == null) {
            return false;
        }
        // every rule runs, even after one has failed
        boolean result = true;
        for (FabricPropertyRule rule : rules) {
            boolean subCalRet = rule.execute(device, resultMap);
            // Once false, the result stays false. For example, rule results true, false, true give
            // false.
            result = result && subCalRet;
        }
        // Written only when the device has an attribute map. Any existing attribute of the same
        // name is replaced, and the value is null if no rule stored one.
        if (device.getAttributes() != null) {
            device.getAttributes().put(name, new FabricDeviceAttribute(
                    this.name,
                    resultMap.get(this.name),
                    false,
                    1,
                    new FabricAttributeValueRange())
            );
        }
        return result;
    }

    /**
     * Resets each rule, which in turn resets its action.
     */
    public void reset() {
        for (FabricPropertyRule rule : rules) {
            rule.reset();
        }
    }
}
