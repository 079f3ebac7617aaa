/*
 * A single rule inside a property. A logic operator combines the conditions into one boolean, and
 * the optional action receives that boolean, the device and the shared result map. The map is
 * where actions leave values for later rules and for the property. The priority is only read by
 * FabricEngineProperty to order its rules.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.action.FabricEngineAction;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.logic.FabricLogicOperator;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Fabric属性规则类
 *
 */
public class FabricPropertyRule implements Serializable {

    private FabricLogicOperator operator;
    private int priority;
    private List<FabricEngineCondition> conditions;
    private FabricEngineAction action;

    /**
     * Nothing is checked here. A null operator makes execute return false, and a null action is
     * skipped.
     */
    public FabricPropertyRule(FabricLogicOperator operator,
                              int priority,
                              List<FabricEngineCondition> conditions,
                              FabricEngineAction action) {
        this.operator = operator;
        this.priority = priority;
        this.conditions = conditions;
        this.action = action;
    }

    public FabricLogicOperator getOperator() {
        return operator;
    }

    public int getPriority() {
        return priority;
    }

    public List<FabricEngineCondition> getConditions() {
        return conditions;
    }

    public FabricEngineAction getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "FabricPropertyRule{" +
                "operator=" + operator +
                ", priority=" + priority +
                ", conditions=" + conditions +
                ", action=" + action +
                '}';
    }

    public boolean execute(FabricDevice device, Map<String, String> resultMap) {
        // Returns false without running the action when the device or map is missing. This
        // protects conditions that read from the map.
        if (device == null || resultMap == null) {
            return false;
        }
        if (this.operator == null) {
            return false;
        }
        // The action is called with both true and false results, so it decides what a false
        // outcome writes.
        boolean result = this.operator.execute(this.conditions, device, resultMap);
        if (this.action != null) {
            this.action.execute(result, device, resultMap);
        }
        return result;
    }

    /**
     * A rule without an action has nothing to reset.
     */
    public void reset() {
        if (this.action != null) {
            this.action.reset();
        }
    }
}
