/*
 * Tests whether the numeric attribute is strictly below the first rule value parsed at
 * construction; non-numeric attributes count as 0, so "abc" against rule "5" is true.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator;

import java.util.List;

public class FabricLessOperator extends FabricBinaryOperator {
    private double ruleDoubleValue = 0;

    public FabricLessOperator(List<String> ruleValue) {
        super(ruleValue);
        ruleDoubleValue = convertDoubleValueFromValueRange();
    }

    @Override
    public boolean execute(String attrValue) {
        if (attrValue == null || attrValue.isEmpty()) {
            return false;
        }
        double attrDoubleValue = convertDoubleFromAttrValue(attrValue);
        return attrDoubleValue < ruleDoubleValue ? true : false;
    }
}
