/*
 * Combines conditions with logical OR, returning true as soon as one non-null condition passes for
 * the device and its attributes, checked in list order.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.logic;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricEngineCondition;

import java.util.List;
import java.util.Map;

public class FabricOrOperator extends FabricLogicOperator {

    @Override
    public boolean execute(List<FabricEngineCondition> conditions, FabricDevice fabricDevice, Map<String, String> attributes) {
        if (conditions == null) {
            return false;
        }
        // A null list, an empty list, and a list holding only null or failing conditions all end
        // with false.
        for (FabricEngineCondition condition : conditions) {
            if (condition != null && condition.execute(fabricDevice, attributes)) {
                return true;
            }
        }
        return false;
    }
}
