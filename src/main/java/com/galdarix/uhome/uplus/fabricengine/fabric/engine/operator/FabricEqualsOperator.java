/*
 * Matches when the attribute equals any rule value ignoring case, e.g. "ON" matches rule "on";
 * null or empty attributes and empty rule lists give false.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator;

import java.util.List;

public class FabricEqualsOperator extends FabricBinaryOperator {
    public FabricEqualsOperator(List<String> ruleValue) {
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

        for (String value : valueRange) {
            if (attrValue.equalsIgnoreCase(value))
                return true;
        }

        return false;
    }
}
