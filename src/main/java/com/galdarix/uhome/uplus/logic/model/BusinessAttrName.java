/*
 * Models one attribute of a business command: its name, value type, default value and optional
 * value range. It is read from org.json by fromJson or from Gson by BusAttrNameDeserializer. Both
 * pass through checked, which drops an attribute with a blank name and removes a value range that
 * has no type. clone gives the copy its own value range.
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

/**
 * One attribute of a business function's command. valueType is "1" (fixed value), "2" (reported
 * value) or "3" (user input); LogicCore checks the type and the default value.
 */
public class BusinessAttrName implements Serializable, Cloneable {

    private String name;
    private String valueType;
    private String defaultValue;
    /**
     * Kept only when it has a type; checked sets it to null otherwise, so after reading, a
     * non-null range here has a non-null type.
     */
    private ValueRange valueRange;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public ValueRange getValueRange() {
        return valueRange;
    }

    public void setValueRange(ValueRange valueRange) {
        this.valueRange = valueRange;
    }

    @Override
    public String toString() {
        return "BusinessAttrName{" +
                "name='" + name + '\'' +
                ", valueType='" + valueType + '\'' +
                ", defaultValue='" + defaultValue + '\'' +
                ", valueRange=" + valueRange +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BusinessAttrName that = (BusinessAttrName) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(valueType, that.valueType) &&
                Objects.equals(defaultValue, that.defaultValue) &&
                Objects.equals(valueRange, that.valueRange);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, valueType, defaultValue, valueRange);
    }

    /**
     * Protected, but BusinessAttr in the same package calls it for each name of a cloned command;
     * the value range is cloned rather than shared.
     */
    @Override
    protected BusinessAttrName clone() throws CloneNotSupportedException {
        BusinessAttrName clone = (BusinessAttrName) super.clone();
        clone.valueRange = valueRange != null ? valueRange.clone() : null;
        return clone;
    }

    public static class BusAttrNameDeserializer implements JsonDeserializer<BusinessAttrName> {
        @Override
        public BusinessAttrName deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // A plain Gson reads the fields; this deserializer is not registered on it, so it does
            // not call itself again. A valueRange missing from the JSON leaves the field null.
            BusinessAttrName attrName = new Gson().fromJson(jsonObject.toString(), BusinessAttrName.class);
            return checked(attrName);
        }
    }

    public static BusinessAttrName fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        BusinessAttrName attrName = new BusinessAttrName();
        attrName.setName(UPJSONParser.optString(jsonObject, "name"));
        attrName.setValueType(UPJSONParser.optString(jsonObject, "valueType"));
        attrName.setDefaultValue(UPJSONParser.optString(jsonObject, "defaultValue"));
        // ValueRange.fromJson gets the "valueRange" object, and checked may still clear the
        // result.
        attrName.setValueRange(ValueRange.fromJson(UPJSONParser.optJSONObject(jsonObject, "valueRange")));
        return checked(attrName);
    }

    /**
     * A null or blank-named attribute becomes null after a warning. For a kept one, a range whose
     * type is null is cleared, so callers never see a range without a type.
     */
    private static BusinessAttrName checked(BusinessAttrName attrName) {
        if (attrName == null || CommonHelper.isBlank(attrName.getName())) {
            Log.logger().warn(">> BusinessAttrName: its name is blank.");
            return null;
        }
        if (attrName.getValueRange() != null && attrName.getValueRange().getType() == null) {
            attrName.setValueRange(null);
        }
        return attrName;
    }
}
