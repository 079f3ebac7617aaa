/*
 * Inverts the exact, case-sensitive membership test. It returns true unless the attribute is one
 * of the rule values, and also returns true for a null or empty attribute or an empty rule list.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator;

import java.util.List;

public class FabricNotContainsOperator extends FabricBinaryOperator {
    public FabricNotContainsOperator(List<String> ruleValue) {
        super(ruleValue);
    }

    @Override
    public boolean execute(String attrValue) {
        if (attrValue == null || attrValue.isEmpty()) {
            return true;
        }

        if (valueRange.isEmpty()) {
            return true;
        }

        return valueRange.contains(attrValue) ? false : true;
    }
}
