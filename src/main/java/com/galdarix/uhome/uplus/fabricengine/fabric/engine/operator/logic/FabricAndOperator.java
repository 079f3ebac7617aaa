/*
 * Combines a rule's conditions with logical AND, checking each non-null condition against the
 * device and its attributes in list order and stopping at the first one that fails.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.logic;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricEngineCondition;

import java.util.List;
import java.util.Map;

public class FabricAndOperator extends FabricLogicOperator {

    @Override
    public boolean execute(List<FabricEngineCondition> conditions, FabricDevice fabricDevice, Map<String, String> attributes) {
        if (conditions == null) {
            return false;
        }
        // Null entries are skipped rather than counted as failures, so an empty list or a list of
        // only nulls yields true; only a null list yields false.
        for (FabricEngineCondition condition : conditions) {
            if (condition != null && !condition.execute(fabricDevice, attributes)) {
                return false;
            }
        }
        return true;
    }
}
