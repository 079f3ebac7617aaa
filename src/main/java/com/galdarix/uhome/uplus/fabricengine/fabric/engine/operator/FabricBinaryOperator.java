/*
 * Base of the predicates that test one device attribute string against the rule values held in
 * valueRange. Subclasses implement execute. The numeric comparisons parse the first rule value
 * once through convertDoubleValueFromValueRange and parse each attribute through
 * convertDoubleFromAttrValue. Both helpers log bad input and fall back to 0. BinaryOperatorName
 * lists the operator identifiers.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator;

import com.galdarix.uhome.uplus.fabricengine.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class FabricBinaryOperator implements Serializable {

    public abstract boolean execute(String attrValue);
    protected List<String> valueRange;//包含多个选项

    public FabricBinaryOperator(List<String> valueRange) {
        // A null list becomes an empty one, so subclasses can call valueRange.isEmpty() without a
        // null check.
        this.valueRange = null != valueRange ? valueRange : new ArrayList<>();
    }

    protected double convertDoubleFromAttrValue(String attrValue) {
        double attrValueDoubleValue = 0d;
        // Null or empty input skips parsing and returns 0 silently; non-numeric text such as "abc"
        // is logged and also gives 0.
        if (attrValue != null && !attrValue.isEmpty()) {
            try {
                attrValueDoubleValue = Double.parseDouble(attrValue);
            } catch (Exception e) {
                Log.logger().error("[FE_Engine] FabricBinaryOperator, attrValue parse exception");
            }
        }
        return attrValueDoubleValue;
    }

    protected double convertDoubleValueFromValueRange() {
        double ruleDoubleValue = 0d;
        String ruleValue = "";
        if (valueRange != null && !valueRange.isEmpty()) {
            // Only the first entry matters for numeric rules and any later entries are ignored.
            // With an empty list the parse fails and the threshold falls back to 0.
            ruleValue = valueRange.get(0);
        }
        try {
            ruleDoubleValue = Double.parseDouble(ruleValue);
        } catch (Exception e) {
            Log.logger().error("[FE_Engine] FabricBinaryOperator, ruleValue parse exception");
            e.printStackTrace();
        }
        return ruleDoubleValue;
    }

    public static class BinaryOperatorName {
        public static final String BINARY_OPERATOR_EQUALS = "EQUALS";
        public static final String BINARY_OPERATOR_NOT_EQUALS = "NOTEQUALS";
        public static final String BINARY_OPERATOR_NULL = "NULL";
        public static final String BINARY_OPERATOR_NOT_NULL = "NOTNULL";
        public static final String BINARY_OPERATOR_CONTAINS = "CONTAINS";
        public static final String BINARY_OPERATOR_NOT_CONTAINS = "NOTCONTAINS";
        public static final String BINARY_OPERATOR_START_WITH = "STARTWITH";
        public static final String BINARY_OPERATOR_END_WITH = "ENDWITH";
        public static final String BINARY_OPERATOR_LESS = "LESS";
        public static final String BINARY_OPERATOR_LESS_OR_EQUAL = "LESSOREQUAL";
        public static final String BINARY_OPERATOR_GREAT = "GREAT";
        public static final String BINARY_OPERATOR_GREAT_OR_EQUAL = "GREATOREQUAL";
    }
}
