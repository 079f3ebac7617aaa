/*
 * Raw action entry from the property rule config; FabricEngineProvider reads its name to choose
 * the action class and reads the value property name only for AVERAGE.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

/**
 * 动作实体类
 */
public class FabricActionOrigin {
    /**
     * 动作名称
     */
    private String name;
    /**
     * 动作执行的体属性名
     */
    private String propertyName;
    /**
     * 平均值动作的取值属性名
     */
    private String valuePropertyName;

    public String getName() {
        return name;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getValuePropertyName() {
        return valuePropertyName;
    }
}
