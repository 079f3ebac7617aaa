/*
 * Groups a PendingCondition, an AdditionalCommands block and an optional ReportValue into one rule
 * and builds it from JSON by either a Gson deserializer or a static fromJson over org.json. Each
 * route parses the three parts with their own parsers. It then rejects the rule, with a warning
 * and null, when the pending condition or the additional commands are missing or were rejected; a
 * missing report value is allowed. Constraints order themselves by their pending conditions with
 * the comparison reversed, so sorting puts the greatest condition first.
 */
package com.galdarix.uhome.uplus.logic.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.parser.UPJSONParser;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Objects;

import org.json.JSONObject;

public class Constraint implements Comparable<Constraint>, Serializable {
    private PendingCondition pendingCondition;
    private AdditionalCommands additionalCommands;
    /**
     * Optional: neither parser rejects a constraint whose report value is null, and equals and
     * hashCode accept null through Objects.
     */
    private ReportValue reportValue;

    public Constraint() { }

    public PendingCondition getPendingCondition() {
        return pendingCondition;
    }

    public void setPendingCondition(PendingCondition pendingCondition) {
        this.pendingCondition = pendingCondition;
    }

    public AdditionalCommands getAdditionalCommands() {
        return additionalCommands;
    }

    public void setAdditionalCommands(AdditionalCommands additionalCommands) {
        this.additionalCommands = additionalCommands;
    }

    public void setReportValue(ReportValue reportValue) {
        this.reportValue = reportValue;
    }

    public ReportValue getReportValue() {
        return reportValue;
    }

    @Override
    public String toString() {
        return "Constraint{" +
                "pendingCondition=" + pendingCondition +
                ", additionalCommands=" + additionalCommands +
                ", reportValue=" + reportValue +
                '}';
    }

    /**
     * 递减排序
     */
    @Override
    public int compareTo(Constraint o) {
        // The arguments are swapped relative to the usual this.compareTo(o), which reverses the
        // order; both sides need a non-null pendingCondition, which the parsers ensure but the
        // no-argument constructor and the setter do not.
        return o.pendingCondition.compareTo(pendingCondition);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Constraint that = (Constraint) o;
        // Unlike compareTo, equality also weighs the commands and the report value, so two
        // constraints can compare as 0 yet not be equal.
        return Objects.equals(pendingCondition, that.pendingCondition) &&
                Objects.equals(additionalCommands, that.additionalCommands) &&
                Objects.equals(reportValue, that.reportValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pendingCondition, additionalCommands, reportValue);
    }

    public static class ConstraintDeserializer implements JsonDeserializer<Constraint> {
        @Override
        public Constraint deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // Registering the three part deserializers means a part they reject becomes a null
            // field, which the checks below then turn into a rejected constraint.
            Constraint constraint = new GsonBuilder()
                    .registerTypeAdapter(PendingCondition.class, new PendingCondition.PendingConditionDeserializer())
                    .registerTypeAdapter(AdditionalCommands.class, new AdditionalCommands.AdditionalCommandDeserializer())
                    .registerTypeAdapter(ReportValue.class, new ReportValue.ReportValueDeserializer())
                    .create().fromJson(jsonObject.toString(), Constraint.class);

                if (constraint.getPendingCondition() == null) {
                    Log.logger().warn(">> Constraint: PendingCondition is null.");
                    return null;
                }
                if (constraint.getAdditionalCommands() == null) {
                    Log.logger().warn(">> Constraint: AdditionalCommands is null.");
                    return null;
                }
                return constraint;

        }
    }

    public static Constraint fromJson(JSONObject jsonObject)  {

        if (jsonObject == null) {
            return null;
        }

        Constraint constraint = new Constraint();

        // optJSONObject picks out each sub-object and that part's own fromJson parses it; the
        // checks below then catch a required part that came back null.
        constraint.setPendingCondition(PendingCondition.fromJson(UPJSONParser.optJSONObject(jsonObject, "pendingCondition")));
        constraint.setAdditionalCommands(AdditionalCommands.fromJson(UPJSONParser.optJSONObject(jsonObject, "additionalCommands")));
        constraint.setReportValue(ReportValue.fromJson(UPJSONParser.optJSONObject(jsonObject, "reportValue")));

        if (constraint.getPendingCondition() == null) {
            Log.logger().warn(">> Constraint: PendingCondition is null.");
            return null;
        }
        if (constraint.getAdditionalCommands() == null) {
            Log.logger().warn(">> Constraint: AdditionalCommands is null.");
            return null;
        }
        return constraint;
    }

}
