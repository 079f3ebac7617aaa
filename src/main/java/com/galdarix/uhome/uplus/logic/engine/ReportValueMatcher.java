/*
 * Decides whether a device's current attribute values satisfy a ReportValue condition. match()
 * reads the relation and the property list; AND requires every property to hold, while any other
 * relation needs just one. For each property, the current attribute is fetched from the
 * LogicEngineBroker by name. checkContains then compares its string value with the property's
 * variant according to dataType: inclusive min/max ranges for double and int, and list membership
 * for bool and enum. A null ReportValue or an empty property list counts as a match. A missing
 * attribute, missing variant, unknown type or parse failure counts as no match for that property.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.model.Operator;
import com.galdarix.uhome.uplus.logic.model.ReportValue;
import com.galdarix.uhome.uplus.logic.model.Variant;

import java.util.List;

public class ReportValueMatcher {

    private static final String DATATYPE_DOUBLE = "double";

    private static final String DATATYPE_INT = "int";

    private static final String DATATYPE_BOOL = "bool";

    private static final String DATATYPE_ENUM = "enum";

    /**
     * A null condition means nothing to check, so it returns true.
     */
    public static boolean match(ReportValue reportValue, LogicEngineBroker engineBroker) {
        if (reportValue == null) {
            return true;
        }
        Log.logger().info("start match, reportValue:{}", reportValue.toString());
        return match(reportValue.getRelation(), reportValue.getProperty(), engineBroker);
    }

    /**
     * Only Operator.AND selects the all-must-match path; every other relation, including null, is
     * evaluated as OR.
     */
    private static boolean match(Operator relation, List<ReportValue.Property> propertyList,
                                 LogicEngineBroker engineBroker) {
        return relation == Operator.AND ? matchAnd(propertyList, engineBroker) : matchOr(
                propertyList, engineBroker);
    }

    /**
     * Returns on the first matching property. For example, with temp at 25 and properties [temp in
     * 30..40, temp in 20..28], both are checked and the second gives true.
     */
    private static boolean matchOr(List<ReportValue.Property> propertyList,
                                   LogicEngineBroker engineBroker) {
        // An empty list is a match here as well as for AND.
        if (propertyList == null || propertyList.isEmpty()) {
            return true;
        }
        for (ReportValue.Property property : propertyList) {
            String dataType = property.getDataType();
            String attrName = property.getName();
            Variant variant = property.getVariants();
            UpDeviceAttribute attributeValue = engineBroker.getDeviceAttributeByName(attrName);
            boolean isTrue = checkContains(dataType, attributeValue, variant);
            if (isTrue) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false at the first property that fails, without checking the rest.
     */
    private static boolean matchAnd(List<ReportValue.Property> propertyList,
                                    LogicEngineBroker engineBroker) {
        if (propertyList == null || propertyList.isEmpty()) {
            return true;
        }
        for (ReportValue.Property property : propertyList) {
            String dataType = property.getDataType();
            String attrName = property.getName();
            Variant variant = property.getVariants();
            UpDeviceAttribute attributeValue = engineBroker.getDeviceAttributeByName(attrName);
            boolean isTrue = checkContains(dataType, attributeValue, variant);
            if (!isTrue) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null dataType makes the switch throw NullPointerException, which the catch turns into
     * false, the same result as an unknown type.
     */
    private static boolean checkContains(String dataType, UpDeviceAttribute value, Variant variant) {
        Log.logger().info("checkContains, dataType:{}, value:{}, variant:{}", dataType, value, variant);
        boolean contains = false;
        if (variant == null || value == null) {
            return false;
        }
        try {
            switch (dataType) {
                case DATATYPE_DOUBLE:
                    contains = checkDoubleStep(variant.getDoubleStep(), value);
                    break;
                case DATATYPE_INT:
                    contains = checkIntStep(variant.getIntStep(), value);
                    break;
                case DATATYPE_BOOL:
                    contains = checkBoolList(variant.getBoolList(), value);
                    break;
                case DATATYPE_ENUM:
                    contains = checkEnumList(variant.getEnumList(), value);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.logger().error("checkContains error, info:{}", e.toString());
        }
        Log.logger().info("checkContains, return contains:{}", contains);
        return contains;
    }

    /**
     * Both bounds are inclusive: with min 16.0 and max 30.0, the value "30.0" matches and "30.5"
     * does not.
     */
    private static boolean checkDoubleStep(Variant.DoubleStep doubleStep, UpDeviceAttribute value) throws Exception {
        boolean contains = false;
        if (doubleStep == null || value == null) {
            return contains;
        }
        double maxDouble = doubleStep.getMaxValue();
        double minDouble = doubleStep.getMinValue();
        double currentDouble = Double.parseDouble(value.value());
        if (currentDouble >= minDouble && currentDouble <= maxDouble) {
            contains = true;
        }
        return contains;
    }

    /**
     * Integer.parseInt rejects decimals, so a value of "25.0" throws, is caught in checkContains
     * and counts as no match.
     */
    private static boolean checkIntStep(Variant.IntStep intStep, UpDeviceAttribute value) throws Exception {
        boolean contains = false;
        if (intStep == null || value == null) {
            return contains;
        }
        int maxInt = intStep.getMaxValue();
        int minInt = intStep.getMinValue();
        int currentDouble = Integer.parseInt(value.value());
        if (currentDouble >= minInt && currentDouble <= maxInt) {
            contains = true;
        }
        return contains;
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case; every other string,
     * including null, becomes false and is then compared with each listed value.
     */
    private static boolean checkBoolList(List<Variant.BoolList> boolList, UpDeviceAttribute value) throws Exception {
        if (boolList == null || value == null) {
            return false;
        }
        boolean currentBool = Boolean.parseBoolean(value.value());

        for (Variant.BoolList bool : boolList) {
            if (bool.isStdValue() == currentBool) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses exact string comparison with no trimming or case folding; an entry with a null stdValue
     * throws, which ends the check with false.
     */
    private static boolean checkEnumList(List<Variant.EnumList> enumList, UpDeviceAttribute value) throws Exception {
        if (enumList == null || value == null) {
            return false;
        }
        for (Variant.EnumList e : enumList) {
            if (e.getStdValue().equals(value.value())) {
                return true;
            }
        }
        return false;
    }
}
