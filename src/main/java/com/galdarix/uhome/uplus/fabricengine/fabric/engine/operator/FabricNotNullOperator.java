/*
 * True for any non-empty attribute other than the text "null" in any letter case, e.g. "NULL"
 * gives false; rule values are ignored.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator;

import java.util.List;

public class FabricNotNullOperator extends FabricBinaryOperator {
    public FabricNotNullOperator(List<String> ruleValue) {
        super(ruleValue);
    }

    @Override
    public boolean execute(String attrValue) {
        if (attrValue == null || attrValue.isEmpty()) {
            return false;
        }
        return !attrValue.equalsIgnoreCase("null");
    }
}
