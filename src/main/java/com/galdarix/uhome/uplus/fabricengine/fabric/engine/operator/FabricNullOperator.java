/*
 * True for a null or empty attribute or for the text "null" in any letter case, e.g. "Null"; rule
 * values are ignored.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator;

import java.util.List;

public class FabricNullOperator extends FabricBinaryOperator {
    public FabricNullOperator(List<String> ruleValue) {
        super(ruleValue);
    }

    @Override
    public boolean execute(String attrValue) {
        if (attrValue == null || attrValue.isEmpty()) {
            return true;
        }
        return attrValue.equalsIgnoreCase("null");
    }
}
