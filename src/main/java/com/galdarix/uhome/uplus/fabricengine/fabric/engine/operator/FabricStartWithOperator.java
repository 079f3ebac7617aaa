/*
 * Matches when the attribute begins with any rule value, stopping at the first hit in list order;
 * null or empty attributes and empty rule lists give false.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator;

import java.util.List;

public class FabricStartWithOperator extends FabricBinaryOperator {
    public FabricStartWithOperator(List<String> ruleValue) {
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
            // Case-sensitive, so "On" does not start with rule "on".
            if (attrValue.startsWith(value))
                return true;
        }

        return false;
    }
}
