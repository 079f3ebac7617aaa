/*
 * True when the attribute is not exactly one of the rule values, compared case-sensitively, or
 * when the rule list is empty; a null or empty attribute gives false, unlike the not-contains
 * check.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator;

import java.util.List;

public class FabricNotEqualsOperator extends FabricBinaryOperator {
    public FabricNotEqualsOperator(List<String> ruleValue) {
        super(ruleValue);
    }

    @Override
    public boolean execute(String attrValue) {
        if (attrValue == null || attrValue.isEmpty()) {
            return false;
        }

        if (valueRange == null || valueRange.isEmpty()) {
            return true;
        }

        return valueRange.contains(attrValue) ? false : true;
    }
}
