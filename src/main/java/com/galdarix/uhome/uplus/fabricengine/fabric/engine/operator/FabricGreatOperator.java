/*
 * Tests whether the attribute, parsed as a number, is strictly greater than the first rule value
 * parsed at construction; non-numeric attributes count as 0, so "abc" against rule "-1" is true.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator;

import java.util.List;

public class FabricGreatOperator extends FabricBinaryOperator {
    private double ruleDoubleValue = 0;

    public FabricGreatOperator(List<String> ruleValue) {
        super(ruleValue);
        ruleDoubleValue = convertDoubleValueFromValueRange();
    }

    @Override
    public boolean execute(String attrValue) {
        if (attrValue == null || attrValue.isEmpty()) {
            return false;
        }

        double attrDoubleValue = convertDoubleFromAttrValue(attrValue);

        return attrDoubleValue > ruleDoubleValue ? true : false;
    }
}
