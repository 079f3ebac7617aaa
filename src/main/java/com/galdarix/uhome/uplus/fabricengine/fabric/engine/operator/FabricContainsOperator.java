/*
 * Matches when the attribute equals one of the rule values exactly and case-sensitively; a null or
 * empty attribute or an empty rule list never matches.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator;

import java.util.List;

public class FabricContainsOperator extends FabricBinaryOperator {
    public FabricContainsOperator(List<String> ruleValue) {
        super(ruleValue);
    }

    @Override
    public boolean execute(String attrValue) {
        if (attrValue == null || attrValue.isEmpty()) {
            return false;
        }

        if (valueRange.isEmpty()) {
            return false;
        }

        return valueRange.contains(attrValue) ? true : false;
    }
}
