/*
 * Raw condition entry: the attribute name to test, an operator name that FabricEngineProvider maps
 * to a binary operator, and the value list that operator receives.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import java.util.List;

/**
 * 设备映射的引擎条件
 */
public class FabricEngineConditionOrigin {

    /**
     * 条件的名称
     */
    private String name;
    /**
     * 条件的操作符
     */
    private String operator;
    /**
     * 条件的值
     */
    private List<String> value;

    public String getName() {
        return name;
    }

    public String getOperator() {
        return operator;
    }

    public List<String> getValue() {
        return value;
    }
}
