/*
 * Tests one named value of a device with a binary operator. The value comes from the device
 * attribute of that name if the device has one; otherwise it comes from the shared result map.
 * Either way, the value is passed to the operator.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDeviceAttribute;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricBinaryOperator;

import java.io.Serializable;
import java.util.Map;

/**
 * Fabric引擎条件类
 *
 */
public class FabricEngineCondition implements Serializable {

    private String name;
    private FabricBinaryOperator operator;

    /**
     * The operator is required, and a null one throws. The name may be null.
     */
    public FabricEngineCondition(String name, FabricBinaryOperator operator) throws Exception {
        this.name = name;
        this.operator = operator;
        if (this.operator == null) {
            throw new Exception("operator is null, FabricEngineCondition init abort");
        }
    }

    public String getName() {
        return name;
    }

    public FabricBinaryOperator getOperator() {
        return operator;
    }

    public boolean execute(FabricDevice device, Map<String, String> resultMap) {
        if (device == null) {
            return false;
        }
        String conditionValue = null;
        // When the attribute exists, its value is used even if it is null, and the result map is
        // not consulted.
        FabricDeviceAttribute attr = device.getAttributes() != null && device.getAttributes().containsKey(name) ? device.getAttributes().get(name) : null;
        if (attr != null) {
            conditionValue = attr.getValue();
        } else {
            // resultMap must not be null here.
            conditionValue = resultMap.get(this.name);
        }
        // The operator receives null when neither source holds the name.
        return this.operator.execute(conditionValue);
    }

    @Override
    public String toString() {
        return "FabricEngineCondition{" +
                "name='" + name + '\'' +
                ", operator=" + operator +
                '}';
    }
}
