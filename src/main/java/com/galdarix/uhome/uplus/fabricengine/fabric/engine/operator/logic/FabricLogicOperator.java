/*
 * Base type for the logic operators that fold a list of conditions into one boolean result, plus
 * the name constants a rule config uses to pick AND or OR.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.logic;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricEngineCondition;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public abstract class FabricLogicOperator implements Serializable {

    public abstract boolean execute(List<FabricEngineCondition> conditions, FabricDevice fabricDevice, Map<String, String> attributes);

    public static class LogicOperatorName {

        /**
         * FabricEngineProvider matches only the OR name exactly; any other name, this one
         * included, gets an AND operator.
         */
        public static final String LOGIC_OPERATOR_AND = "AND";
        public static final String LOGIC_OPERATOR_OR = "OR";
    }
}
