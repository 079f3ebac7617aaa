/*
 * Models a pending condition: an AND/OR operator over a map from thing ID to property expressions,
 * parsed from an org.json object by fromJson or by Gson through PendingConditionDeserializer. Both
 * paths return null when the operator is missing, while commands may be absent. compareTo ranks
 * conditions by complexity so that, in ascending order, the more complex one comes first.
 */
package com.galdarix.uhome.uplus.logic.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.parser.UPJSONParser;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * DEFINITION: { operator: Operator, commands: Object }
 * <p>未决条件模型
 */
public class PendingCondition implements Comparable<PendingCondition>, Serializable {

    public static final String KEY_DIFF_VALUE = "kDifferentValue";

    /**
     * The operator between commands. Possible values are AND or OR.
     */
    private Operator operator;

    /**
     * <p>
     * The key is the thing ID, and the value is a list of properties which should
     * be verified. Each property in that list is a string that is formatted like
     * this <attribute_name> <operator> <expected_value>.
     * <p>Example:
     * <pre>{
     *   "thing_id": [
     *     "power == kOn",
     *     "progress == 75",
     *     "mode != kHot"
     *   ]
     * }</pre>
     */
    private Map<String, String[]> commands;

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public Map<String, String[]> getCommands() {
        return commands;
    }

    public void setCommands(Map<String, String[]> commands) {
        this.commands = commands;
    }

    @Override
    public String toString() {
        return "PendingCondition{" +
                "operator=" + operator +
                ", commands=" + commands +
                '}';
    }

    @Override
    public int compareTo(PendingCondition pendingCondition) {
        // Reversed subtraction: this complexity 3 against the other's 1 gives 1 - 3 = -2, so the
        // more complex condition sorts earlier.
        return pendingCondition.getConditionComplexity() - getConditionComplexity();
    }

    /**
     * Complexity is 0 without commands, the number of thing IDs (map keys, not expression strings)
     * under AND, and 1 under OR, e.g. AND over two things with three expressions each gives 2.
     */
    public int getConditionComplexity() {
        if (commands == null) {
            return 0;
        }

        if (operator == Operator.AND) {
            return commands.size();
        }

        return 1;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PendingCondition that = (PendingCondition) o;
        return operator == that.operator
                && UPJSONParser.mapEquals(commands, that.commands);
    }

    @Override
    public int hashCode() {
        // Only the key set is hashed because String[] values hash by identity, so arrays with the
        // same contents would otherwise hash differently.
        return Objects.hash(operator, commands == null ? null : commands.keySet());
    }

    public static PendingCondition fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        PendingCondition condition = new PendingCondition();
        // Null is the fallback passed to optEnum, and the check below turns a missing operator
        // into a rejection of the whole condition.
        condition.setOperator(UPJSONParser.optEnum(json, "operator", Operator.class, null));
        condition.setCommands(UPJSONParser.optStringMap(json, "commands"));

        if (condition.getOperator() == null) {
            Log.logger().warn(">> PendingCondition: Operator is null.");
            return null;
        }

        return condition;
    }

    public static class PendingConditionDeserializer implements JsonDeserializer<PendingCondition> {

        @Override
        public PendingCondition deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = element.getAsJsonObject();

            // A plain Gson parses by reflection, reading the operator by enum constant name and
            // leaving it null when the key is absent, which the check below catches; it registers
            // no adapter for this class, so this deserializer is not re-entered.
            Gson gson = new Gson();
            PendingCondition pendingCondition = gson.fromJson(jsonObject.toString(), PendingCondition.class);
            if (pendingCondition.getOperator() == null) {
                Log.logger().warn(">> PendingCondition: Operator is null.");
                pendingCondition = null;
            }

            return pendingCondition;
        }
    }
}
