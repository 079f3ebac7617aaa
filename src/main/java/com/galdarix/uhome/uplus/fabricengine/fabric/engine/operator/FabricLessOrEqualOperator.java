/*
 * Tests whether the numeric attribute is at most the first rule value parsed at construction;
 * non-numeric attributes count as 0, so "abc" against rule "0" is true since 0 <= 0.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator;

import java.util.List;

public class FabricLessOrEqualOperator extends FabricBinaryOperator {
    private double ruleDoubleValue = 0;

    public FabricLessOrEqualOperator(List<String> ruleValue) {
        super(ruleValue);
        ruleDoubleValue = convertDoubleValueFromValueRange();
    }

    @Override
    public boolean execute(String attrValue) {
        if (attrValue == null || attrValue.isEmpty()) {
            return false;
        }

        double attrDoubleValue = convertDoubleFromAttrValue(attrValue);

        return attrDoubleValue <= ruleDoubleValue ? true : false;
    }
}
