/*
 * Raw rule entry: FabricEngineProvider turns its operator name into an AND or OR operator, its
 * conditions into engine conditions and its action into an action object, and carries the priority
 * over unchanged.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import java.util.List;

/**
 * 属性规则类
 */
public class FabricPropertyRuleOrigin {
    /**
     * 条件操作符
     */
    private String operator;
    /**
     * 优先级
     */
    private int priority;
    /**
     * 条件列表
     */
    private List<FabricEngineConditionOrigin> conditions;
    /**
     * 条件到达时执行的动作
     */
    private FabricActionOrigin action;

    public String getOperator() {
        return operator;
    }

    /**
     * An unset priority reads as 0, since the field is a primitive int.
     */
    public int getPriority() {
        return priority;
    }

    public List<FabricEngineConditionOrigin> getConditions() {
        return conditions;
    }

    public FabricActionOrigin getAction() {
        return action;
    }
}
