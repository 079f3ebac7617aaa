/*
 * Every engine shares two pieces of state: a property list with null entries removed, and one
 * result map that subclasses clear and hand to each property as it runs. Subclasses provide both
 * calculate variants and clone. The result map is a plain HashMap reused by every calculate call
 * on the same instance.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.fabric.FabricState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fabric基础引擎类
 *
 */
abstract public class FabricBaseEngine implements Serializable {

    protected final Map<String, String> propertyResultMap = new HashMap<>();

    protected List<FabricEngineProperty> fabricEnginePropertyList;

    /**
     * A null list aborts construction with a checked Exception. An empty list is accepted.
     */
    protected FabricBaseEngine(List<FabricEngineProperty> propertyList) throws Exception {
        if (propertyList == null) {
            throw new Exception("properties is null, FabricBaseEngine init abort");
        }
        fabricEnginePropertyList = excludeNullProperty(propertyList);
    }

    abstract public FabricState calculate(List<FabricDevice> devList);

    abstract public FabricState calculate(List<FabricDevice> devList, List<String> includeProperty);

    @Override
    abstract public FabricBaseEngine clone();

    /**
     * Builds a new synchronized list holding the non-null entries in their original order, so [a,
     * null, b] becomes [a, b]. Later appends go to this list, not to the caller's list.
     */
    protected List<FabricEngineProperty> excludeNullProperty(List<FabricEngineProperty> properties) {
        List<FabricEngineProperty> propertyList = Collections.synchronizedList(new ArrayList<>());
        for (FabricEngineProperty property : properties) {
            if (property == null) {
                continue;
            }
            propertyList.add(property);
        }
        return propertyList;
    }
}
