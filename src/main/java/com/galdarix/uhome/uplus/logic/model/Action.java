/*
 * Models one device action: a name, a writable flag, a default value, an optional ValueRange and a
 * rewriteFields marker. It can be parsed in two ways, by the Gson ActionDeserializer or by
 * fromJson from an org.json object, and both apply the same checks. A blank name, or rewriteFields
 * of exactly "D" with a blank default, rejects the action as null. A rewriteFields value with none
 * of D, V or W is dropped; any other value is normalized by CommonHelper.convertRewriteField. A
 * ValueRange without a type is removed. equals and hashCode use all five fields, and clone gives
 * the copy its own value range.
 */
package com.galdarix.uhome.uplus.logic.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.parser.UPJSONParser;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Objects;

import org.json.JSONObject;

public class Action implements Serializable, Cloneable {

    private String name;
    /**
     * This is boxed, so it can be null as well as true or false, and equals treats null as a
     * distinct value.
     */
    private Boolean writable;
    private String defaultValue;
    private ValueRange valueRange;
    private String rewriteFields;


    public Action() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Boolean getWritable() {
        return writable;
    }

    public void setWritable(final Boolean writable) {
        this.writable = writable;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(final String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public ValueRange getValueRange() {
        return valueRange;
    }

    public void setValueRange(final ValueRange valueRange) {
        this.valueRange = valueRange;
    }

    public String getRewriteFields() {
        return rewriteFields;
    }

    public void setRewriteFields(final String rewriteFields) {
        this.rewriteFields = rewriteFields;
    }

    @Override
    public String toString() {
        return "Action{" +
                "name='" + name + '\'' +
                ", rewriteFields='" + rewriteFields + '\'' +
                ", writable=" + writable +
                ", defaultValue='" + defaultValue + '\'' +
                ", valueRange=" + valueRange +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Action action = (Action) o;
        return Objects.equals(name, action.name)
                && Objects.equals(writable, action.writable)
                && Objects.equals(defaultValue, action.defaultValue)
                && Objects.equals(valueRange, action.valueRange)
                && Objects.equals(rewriteFields, action.rewriteFields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, writable, defaultValue, valueRange, rewriteFields);
    }

    @Override
    protected Action clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. The strings and Boolean are immutable, so only the
        // value range needs its own copy to keep changes to the clone from reaching the original.
        final Action clone = (Action) super.clone();
        if (this.valueRange != null) {
            clone.setValueRange(this.valueRange.clone());
        }
        return clone;
    }

    /**
     * 通过gson反射完成Action的解析，并校验其字段
     */
    public static class ActionDeserializer implements JsonDeserializer<Action> {
        @Override
        public Action deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            final JsonObject jsonObject = json.getAsJsonObject();
            // A fresh Gson with no adapters is used instead of context, because context would call
            // this deserializer again for Action.class. Nested fields are therefore filled by
            // plain reflection.
            final Gson gson = new Gson();
            final Action action = gson.fromJson(jsonObject.toString(), Action.class);
            // Returning null makes Gson produce null for this element, so callers must expect null
            // actions.
            if (CommonHelper.isBlank(action.getName())) {
                Log.logger().warn(">> Action: its name is blank.");
                return null;
            }
            //如果rewriteFields字段为D状态下，defaultValue字段是必须字段
            if (!CommonHelper.isBlank(action.getRewriteFields()) && "D".equals(action.getRewriteFields()) && CommonHelper.isBlank(action.getDefaultValue())) {
                // The default-value check compares against exactly "D" before normalization, so a
                // combined value such as "DV" does not require a default.
                Log.logger().warn(">> Action: The default value is blank When rewriteFields is D.");
                return null;
            }
            //如果rewriteFields字段值是非法的，则赋值为null
            checkRewriteFieldsValid(action);

            final ValueRange valueRange = action.getValueRange();
            if (valueRange != null) {
                // A range with no type is removed, but the action itself is still kept.
                if (valueRange.getType() == null) {
                    Log.logger().warn(">> Action: ValueRange is null.");
                    action.setValueRange(null);
                }
            }
            return action;
        }

        private void checkRewriteFieldsValid(final Action action) {
            if (!CommonHelper.isBlank(action.getRewriteFields())) {
                // A value passes if it contains D, V or W anywhere, so "DX" is passed on to
                // convertRewriteField.
                if (!action.getRewriteFields().contains("D") && !action.getRewriteFields().contains("V") && !action.getRewriteFields().contains("W")) {
                    Log.logger().warn(">> Action: RewriteFields is illegal value. value:{}", action.getRewriteFields());
                    action.setRewriteFields(null);
                } else {
                    action.setRewriteFields(CommonHelper.convertRewriteField(action.getRewriteFields()));
                }
            } else {
                // A blank value becomes null, so an empty string and a missing field give equal
                // actions.
                action.setRewriteFields(null);
            }
        }
    }


    /**
     * A null input gives null. Otherwise every field is read first and the same checks as in
     * ActionDeserializer run afterward.
     */
    public static Action fromJson(JSONObject jsonObject) {
        if (null == jsonObject) { return null; }

        final Action action = new Action();
        action.setName(UPJSONParser.optString(jsonObject, "name"));
        action.setWritable(UPJSONParser.optBoolean(jsonObject, "writable"));
        action.setDefaultValue(UPJSONParser.optString(jsonObject, "defaultValue"));
        action.setValueRange(ValueRange.fromJson(UPJSONParser.optJSONObject(jsonObject, "valueRange")));
        action.setRewriteFields(UPJSONParser.optString(jsonObject, "rewriteFields"));
        if (CommonHelper.isBlank(action.getName())) {
            Log.logger().warn(">> Action: its name is blank.");
            return null;
        }
        //如果rewriteFields字段为D状态下，defaultValue字段是必须字段
        if (!CommonHelper.isBlank(action.getRewriteFields()) && "D".equals(action.getRewriteFields()) && CommonHelper.isBlank(action.getDefaultValue())) {
            Log.logger().warn(">> Action: The default value is blank When rewriteFields is D.");
            return null;
        }
        //如果rewriteFields字段值是非法的，则赋值为null
        checkRewriteFieldsValid(action);

        final ValueRange valueRange = action.getValueRange();
        if (valueRange != null) {
            if (valueRange.getType() == null) {
                Log.logger().warn(">> Action: ValueRange is null.");
                action.setValueRange(null);
            }
        }
        return action;
    }


    /**
     * Same logic as ActionDeserializer.checkRewriteFieldsValid; a change to one should be copied
     * to the other to keep both parse paths consistent.
     */
    private static void checkRewriteFieldsValid(final Action action) {
        if (!CommonHelper.isBlank(action.getRewriteFields())) {
            if (!action.getRewriteFields().contains("D") && !action.getRewriteFields().contains("V") && !action.getRewriteFields().contains("W")) {
                Log.logger().warn(">> Action: RewriteFields is illegal value. value:{}", action.getRewriteFields());
                action.setRewriteFields(null);
            } else {
                action.setRewriteFields(CommonHelper.convertRewriteField(action.getRewriteFields()));
            }
        } else {
            action.setRewriteFields(null);
        }
    }
}
