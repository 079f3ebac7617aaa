/*
 * Decides whether a trigger or a pending condition matches device state. Alarm triggers compare
 * their alarm names with the names of current cautions. Attribute triggers compare allowed values
 * per attribute against model Attributes, numerically for STEP ranges. Pending conditions compare
 * allowed values against the attributes an UpDeviceCommand would set. In that case the special
 * value kDifferentValue asks, through the broker, whether the command changes the device's current
 * value. Each path dispatches on the operator: OR needs one matching entry, and any other operator
 * is treated as AND.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.Operator;
import com.galdarix.uhome.uplus.logic.model.PendingCondition;
import com.galdarix.uhome.uplus.logic.model.Trigger;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ConditionMatcher {

    /**
     * Alarm triggers ignore attrMap and attribute triggers ignore cautionList.
     */
    static boolean match(Trigger trigger, Map<String, Attribute> attrMap, List<Caution> cautionList) {
        if (trigger.isAlarmTrigger()) {
            return match(trigger.getOperator(), trigger.getAlarmNames(), cautionList);
        } else {
            return match(trigger.getOperator(), trigger.getConditions(), attrMap);
        }
    }

    /**
     * The command's own attribute map is the value source here, so this checks what a command
     * would set, not what the device currently reports.
     */
    static boolean match(PendingCondition pendingCondition, UpDeviceCommand command, LogicEngineBroker broker) {
        final Operator operator = pendingCondition.getOperator();
        final Map<String, String[]> pendings = pendingCondition.getCommands();
        final Map<String, String> commands = command.attributes();
        return match(broker, operator, pendings, commands);
    }

    /**********************************************************************
     *
     * match工具类
     *
     **********************************************************************/
    private static boolean match(Operator operator, List<String> alarmNames, List<Caution> cautionList) {
        // Any operator other than OR, null included, falls through to AND.
        if (operator == Operator.OR) {
            return matchOr(alarmNames, cautionList);
        } else {
            // and
            return matchAnd(alarmNames, cautionList);
        }
    }

    private static boolean match(Operator operator, final Map<String, String[]> conditionList, final Map<String, Attribute> attributeList) {
        if (operator == Operator.OR) {
            return matchOr(conditionList, attributeList);
        } else {
            // and
            return matchAnd(conditionList, attributeList);
        }
    }

    private static boolean match(LogicEngineBroker broker, Operator operator, final Map<String, String[]> conditionMap, final Map<String, String> attributeMap) {
        if (operator == Operator.OR) {
            return matchOr(broker, conditionMap, attributeMap);
        } else {
            // and
            return matchAnd(broker, conditionMap, attributeMap);
        }
    }

    /**
     * Every non-wildcard alarm name must appear among the caution names. If kAnyDeviceAlarm is
     * also listed, there must be more cautions than named alarms. Example: names [A,
     * kAnyDeviceAlarm] with cautions [A] give strict names [A], which match, but 1 > 1 fails, so
     * the result is false. With cautions [A, B], 2 > 1 holds, so the result is true.
     */
    private static boolean matchAnd(List<String> alarmNames, List<Caution> cautionList) {
        boolean matchedAnyAlarm = alarmNames.contains("kAnyDeviceAlarm");
        int cautionSize = cautionList.size();
        String[] cautions = new String[cautionSize];
        int i = 0;
        for (Caution caution : cautionList) {
            cautions[i] = caution.getName();
            i++;
        }
        String[] strictAlarmNames = getStrictCautionNames(alarmNames);
        // 先校验是否匹配
        boolean matched = contains(cautions, strictAlarmNames);

        // 是否包含anyAlarm
        // 除了设置的告警，再有其他的告警（即cautionSize比那些匹配的告警多），才认为匹配
        if (matched && matchedAnyAlarm) {
            int newAlarmSize = strictAlarmNames.length;
            // The count includes duplicates, so two cautions both named A also satisfy [A,
            // kAnyDeviceAlarm].
            if (cautionSize > newAlarmSize) {
                // 满足条件，则匹配
                return true;
            } else {
                // 只有条件中的告警，则归类于不匹配
                return false;
            }
        }
        return matched;
    }

    /**
     * Null or empty maps never match. Each condition's attribute must exist with a typed value
     * range, or the whole check fails at once.
     */
    private static boolean matchAnd(final Map<String, String[]> conditionList, final Map<String, Attribute> attributeList) {
        if (conditionList == null || conditionList.isEmpty() || attributeList == null || attributeList.isEmpty()) {
            return false;
        }
        // 判断conditionList中所有条件是否都是满足的
        for (Map.Entry<String, String[]> entry : conditionList.entrySet()) {
            String attrName = entry.getKey();
            String[] conditions = entry.getValue();

            Attribute attribute = attributeList.get(attrName);
            if (attribute == null || attribute.getValueRange() == null || attribute.getValueRange().getType() == null) {
                return false;
            }
            // 比较value
            // STEP类型按数值比较
            boolean typeStep = attribute.getValueRange().getType().equals(ValueRange.Type.STEP);
            // STEP values are compared as numbers, so when CommonHelper.isNumeric accepts both,
            // "1.0" and "1" are equal through BigDecimal.compareTo. Other types use exact string
            // equality.
            if (typeStep) {
                if (numericContains(conditions, attribute.getValue())) {
                    continue;
                }
                return false;
            }
            if (contains(conditions, attribute.getValue())) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * There is no empty-map guard, so an empty conditionMap passes with true. A condition that
     * lists kDifferentValue ignores its other values and only requires the command value to differ
     * from the device's current value.
     */
    private static boolean matchAnd(LogicEngineBroker engineBroker, final Map<String, String[]> conditionMap, final Map<String, String> attributeMap) {
        // 判断conditionMap中所有条件是否都是满足的
        for (Map.Entry<String, String[]> entry : conditionMap.entrySet()) {
            String attrName = entry.getKey();
            String[] conditions = entry.getValue();

            String value = attributeMap.get(attrName);
            if (contains(conditions, "kDifferentValue")) {
                // 判断不相等
                String attrValue = engineBroker.getDeviceAttributeByName(attrName).value();
                if (CommonHelper.equals(value, attrValue)) {
                    return false;
                }
            } else {
                // An attribute missing from the command gives null here, which contains never
                // matches, so the AND fails.
                if (contains(conditions, value)) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * With the wildcard, any caution at all matches, whatever the other names are. Otherwise blank
     * caution names are dropped and one shared name is enough.
     */
    private static boolean matchOr(List<String> alarmNames, List<Caution> cautionList) {
        boolean matchedAnyAlarm = alarmNames.contains("kAnyDeviceAlarm");
        if (matchedAnyAlarm) {
            if (cautionList.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
        List<String> allCautions = new ArrayList<>();
        for (Caution caution : cautionList) {
            String alarm = caution.getName();
            if (CommonHelper.isBlank(alarm)) {
                continue;
            }
            allCautions.add(alarm);
        }
        String[] strictAlarmNames = getStrictCautionNames(alarmNames);
        for (String alarmName : strictAlarmNames) {
            if (allCautions.contains(alarmName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entries whose attribute is absent or lacks a typed value range are skipped, so they do not
     * block a later entry from matching.
     */
    private static boolean matchOr(final Map<String, String[]> conditionList, final Map<String, Attribute> attributeList) {
        if (conditionList == null || conditionList.isEmpty() || attributeList == null || attributeList.isEmpty()) {
            return false;
        }
        // 判断conditionList中是否有条件满足
        for (Map.Entry<String, String[]> entry : conditionList.entrySet()) {
            String attrName = entry.getKey();
            String[] conditions = entry.getValue();

            Attribute attribute = attributeList.get(attrName);
            if (attribute == null || attribute.getValueRange() == null || attribute.getValueRange().getType() == null) {
                continue;
            }
            // 比较value
            boolean typeStep = attribute.getValueRange().getType().equals(ValueRange.Type.STEP);
            if (typeStep) {
                // STEP类型按数值比较
                boolean result = numericContains(conditions, attribute.getValue());
                if (result) {
                    return true;
                }
                continue;
            }
            if (contains(conditions, attribute.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty conditionMap gives false here, while the AND form with the same arguments gives
     * true.
     */
    private static boolean matchOr(LogicEngineBroker engineBroker, final Map<String, String[]> conditionMap, final Map<String, String> attributeMap) {
        // 判断cconditionMap中是否有条件满足
        for (Map.Entry<String, String[]> entry : conditionMap.entrySet()) {
            String attrName = entry.getKey();
            String[] conditions = entry.getValue();

            String value = attributeMap.get(attrName);
            if (contains(conditions, "kDifferentValue")) {
                // 判断不相等
                String attrValue = engineBroker.getDeviceAttributeByName(attrName).value();
                if (!CommonHelper.equals(value, attrValue)) {
                    return true;
                }
            } else {
                if (contains(conditions, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**********************************************************************
     *
     * utils
     *
     **********************************************************************/
    private static boolean contains(String[] configValues, String rawValue) {
        if (rawValue == null || configValues == null) {
            return false;
        }
        for (String value : configValues) {
            if (rawValue.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blank or non-numeric config values are skipped rather than failing the match, so ["abc",
     * "2"] still matches a raw "2.00" when isNumeric accepts it, because compareTo ignores scale.
     */
    private static boolean numericContains(String[] configValues, String rawValue) {
        if (configValues == null || rawValue == null || CommonHelper.isBlank(rawValue) || !CommonHelper.isNumeric(rawValue)) {
            return false;
        }
        BigDecimal decVal = new BigDecimal(rawValue);
        for (String value : configValues) {
            if (CommonHelper.isBlank(value) || !CommonHelper.isNumeric(value)) {
                continue;
            }
            BigDecimal decConfigVal = new BigDecimal(value);
            if (decVal.compareTo(decConfigVal) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only if every entry of otherValues is found in selfValues. An empty selfValues is false
     * even when otherValues is empty, while an empty otherValues with a non-empty selfValues is
     * true.
     */
    private static boolean contains(String[] selfValues, String[] otherValues) {
        if (selfValues == null || selfValues.length == 0) {
            return false;
        }
        if (otherValues == null) {
            return false;
        }
        for (String other : otherValues) {
            if (!contains(selfValues, other)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the names with kAnyDeviceAlarm removed, keeping their order. The array length
     * subtracts one when the wildcard is present at all.
     */
    private static String[] getStrictCautionNames(List<String> cautionNames) {
        boolean matchedAnyAlarm = cautionNames.contains("kAnyDeviceAlarm");
        int size = matchedAnyAlarm ? cautionNames.size() - 1 : cautionNames.size();
        String[] strictAlarmNames = new String[size];
        int i = 0;
        for (String cautionName : cautionNames) {
            if ("kAnyDeviceAlarm".equals(cautionName)) {
                continue; // 告警中存在anyDeviceAlarm的情况
            }
            strictAlarmNames[i] = cautionName;
            i += 1;
        }
        return strictAlarmNames;
    }
}
