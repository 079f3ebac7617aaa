/*
 * Models a rule trigger: an AND/OR operator over either property conditions keyed by thing ID or
 * alarm names read from the JSON key "alarms". fromJson and TriggerDeserializer reject only a
 * missing operator, so conditions and alarms may each be absent. isAlarmTrigger picks the kind,
 * getConditionComplexity builds on it to rank triggers in compareTo, and clone copies the alarm
 * list and condition arrays.
 */
package com.galdarix.uhome.uplus.logic.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.parser.UPJSONParser;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 触发条件
 * <p>
 * { operator: Operator, conditions: Object, alarms: [string] }
 * <p>
 * 设备属性触发条件与告警触发条件互斥
 */
public class Trigger implements Comparable<Trigger>, Serializable, Cloneable {

    public final static String KEY_ANY_ALARM = "kAnyDeviceAlarm";

    /**
     * The operator between conditions. Possible values are AND or OR.
     */
    private Operator operator;

    /**
     * <p>
     * The key is the thing ID, and the value is a list of properties which should
     * be verified. Each property in that list is a string that is formatted like
     * this <attribute_name> <operator> <expected_value>. Operator can be one of
     * the following: ["==", "!=", "<", ">", "between"]. When the operator is
     * between, an array must be used to represent two range values. Example:
     * <p>
     * {
     * "thing_id": [
     * "power == kOn",
     * "progress between [0, 75]",
     * "mode != kHot"
     * ]
     * }
     */
    private Map<String, String[]> conditions;

    /**
     * 告警
     */
    @SerializedName("alarms")
    private List<String> alarmNames;

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public Map<String, String[]> getConditions() {
        return conditions;
    }

    public void setConditions(Map<String, String[]> conditions) {
        this.conditions = conditions;
    }

    public List<String> getAlarmNames() {
        return alarmNames;
    }

    public void setAlarmNames(List<String> alarmNames) {
        this.alarmNames = alarmNames;
    }

    /**
     * Only a non-null, non-empty alarm list makes an alarm trigger; an empty list falls back to
     * condition-based handling.
     */
    public boolean isAlarmTrigger() {
        return alarmNames != null && alarmNames.size() > 0;
    }

    @Override
    public String toString() {
        return "Trigger{" +
                "operator=" + operator +
                ", conditions=" + conditions +
                ", alarmNames=" + alarmNames +
                '}';
    }

    @Override
    public int compareTo(Trigger trigger) {
        // Reversed subtraction: this complexity 2 against the other's 4 gives 4 - 2 = 2, so the
        // simpler trigger sorts later in ascending order.
        return trigger.getConditionComplexity() - getConditionComplexity();
    }

    private int getConditionComplexity() {
        // Alarm triggers count alarms, not conditions: AND over three alarm names gives 3, OR
        // gives 1, and any conditions present are ignored.
        if (isAlarmTrigger()) {
            if (operator == Operator.AND) {
                return alarmNames.size();
            }

            return 1;

        }

        // Without alarms, AND counts thing IDs, not expression strings, e.g. two things with five
        // expressions in total give 2; OR gives 1 and null conditions give 0.
        if (conditions == null) {
            return 0;
        } else if (operator == Operator.AND) {
            return conditions.size();
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Trigger trigger = (Trigger) o;
        return operator == trigger.operator
                && UPJSONParser.mapEquals(conditions, trigger.conditions)
                && UPJSONParser.listEquals(alarmNames, trigger.alarmNames);
    }

    @Override
    public int hashCode() {
        // Only the key set of conditions is hashed because String[] values hash by identity, so
        // equal arrays would otherwise hash differently.
        return Objects.hash(operator, conditions == null ? null : conditions.keySet(), alarmNames);
    }

    @Override
    protected Trigger clone() throws CloneNotSupportedException {
        // super.clone leaves the list and map shared with this instance, so both are replaced
        // below.
        Trigger trigger = (Trigger) super.clone();

        if (alarmNames != null) {
            trigger.setAlarmNames(new ArrayList<String>(alarmNames));
        }
        if (conditions != null) {
            Map<String, String[]> triggerConditions = new HashMap<>();
            for (Map.Entry<String, String[]> entry : conditions.entrySet()) {
                String[] oldValue = entry.getValue();
                // Each String[] is copied into a new array so editing one trigger's expressions
                // cannot change the other's; the strings are immutable and can be shared.
                String[] newValue = new String[oldValue.length];
                System.arraycopy(oldValue, 0, newValue, 0, oldValue.length);

                triggerConditions.put(entry.getKey(), newValue);
            }
            trigger.setConditions(triggerConditions);
        }

        return trigger;
    }

    public static Trigger fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        Trigger trigger = new Trigger();
        // Null is the fallback passed to optEnum, and the check below turns a missing operator
        // into a rejection of the whole trigger.
        trigger.setOperator(UPJSONParser.optEnum(json, "operator", Operator.class, null));
        trigger.setConditions(UPJSONParser.optStringMap(json, "conditions"));
        trigger.setAlarmNames(UPJSONParser.optStringList(json, "alarms"));

        if (trigger.getOperator() == null) {
            Log.logger().warn(">> Trigger: operator is null.");
            return null;
        }

        return trigger;
    }

    public static class TriggerDeserializer implements JsonDeserializer<Trigger> {
        @Override
        public Trigger deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = element.getAsJsonObject();
            // A plain Gson parses by reflection, filling alarmNames from "alarms" via
            // SerializedName; it registers no Trigger adapter, so this deserializer is not
            // re-entered.
            Gson gson = new Gson();
            Trigger trigger = gson.fromJson(jsonObject.toString(), Trigger.class);

            if (trigger.getOperator() == null) {
                Log.logger().warn(">> Trigger: operator is null.");
                trigger = null;
            }

            return trigger;
        }
    }
}
