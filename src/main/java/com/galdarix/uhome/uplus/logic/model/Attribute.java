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
import com.galdarix.uhome.uplus.logic.validation.NotEmpty;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONObject;

/**
 * A device state value read from the device config's "attributes" list. code holds the device
 * codes the attribute also answers to; operationType says how it is written ("I", "G" or "IG").
 * Parsed by the Gson deserializer and by fromJson, which apply the same rules.
 */
public class Attribute implements Serializable, Cloneable {

    @NotEmpty(message = "Attribute中的name不能为空")
    private String name;
    private String desc;
    private String[] code;
    private String value;
    private String defaultValue;
    private boolean readable;
    private boolean writable;
    private boolean invisible;
    private String operationType;
    private ValueRange valueRange;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String[] getCode() {
        return code;
    }

    public void setCode(String[] code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isReadable() {
        return readable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /**
     * Shown to the user unless the config marks it invisible.
     */
    public boolean isVisible() {
        return !invisible;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public ValueRange getValueRange() {
        return valueRange;
    }

    public void setValueRange(ValueRange valueRange) {
        this.valueRange = valueRange;
    }

    @Override
    public String toString() {
        return "Attribute{" +
                "name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", code=" + Arrays.toString(code) +
                ", value='" + value + '\'' +
                ", defaultValue='" + defaultValue + '\'' +
                ", readable=" + readable +
                ", writable=" + writable +
                ", invisible=" + invisible +
                ", operationType='" + operationType + '\'' +
                ", valueRange=" + valueRange +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Attribute attribute = (Attribute) o;
        return readable == attribute.readable &&
                writable == attribute.writable &&
                invisible == attribute.invisible &&
                Objects.equals(name, attribute.name) &&
                Objects.equals(desc, attribute.desc) &&
                Arrays.equals(code, attribute.code) &&
                Objects.equals(value, attribute.value) &&
                Objects.equals(defaultValue, attribute.defaultValue) &&
                Objects.equals(operationType, attribute.operationType) &&
                Objects.equals(valueRange, attribute.valueRange);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(name, desc, value, defaultValue, readable, writable, invisible, operationType, valueRange);
        result = 31 * result + Arrays.hashCode(code);
        return result;
    }

    @Override
    public Attribute clone() throws CloneNotSupportedException {
        Attribute clone = (Attribute) super.clone();
        clone.code = code != null ? code.clone() : null;
        clone.valueRange = valueRange != null ? valueRange.clone() : null;
        return clone;
    }

    /**
     * 通过gson反射完成Attribute的解析，并校验其字段
     */
    public static class AttributeDeserializer implements JsonDeserializer<Attribute> {
        @Override
        public Attribute deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            Attribute attribute = new Gson().fromJson(jsonObject.toString(), Attribute.class);
            return checked(attribute);
        }
    }

    public static Attribute fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Attribute attribute = new Attribute();
        attribute.setName(UPJSONParser.optString(jsonObject, "name"));
        attribute.setDesc(UPJSONParser.optString(jsonObject, "desc"));
        attribute.setCode(UPJSONParser.optStringArray(jsonObject, "code"));
        attribute.setValue(UPJSONParser.optString(jsonObject, "value"));
        attribute.setDefaultValue(UPJSONParser.optString(jsonObject, "defaultValue"));
        attribute.setReadable(UPJSONParser.optBoolean(jsonObject, "readable", false));
        attribute.setWritable(UPJSONParser.optBoolean(jsonObject, "writable", false));
        attribute.setInvisible(UPJSONParser.optBoolean(jsonObject, "invisible", false));
        attribute.setOperationType(UPJSONParser.optString(jsonObject, "operationType"));
        attribute.setValueRange(ValueRange.fromJson(UPJSONParser.optJSONObject(jsonObject, "valueRange")));
        return checked(attribute);
    }

    /**
     * A blank name rejects the entry; a range without a type is dropped, as in Action.
     */
    private static Attribute checked(Attribute attribute) {
        if (attribute == null || CommonHelper.isBlank(attribute.getName())) {
            Log.logger().warn(">> Attribute: its name is blank.");
            return null;
        }
        ValueRange valueRange = attribute.getValueRange();
        if (valueRange != null && valueRange.getType() == null) {
            Log.logger().warn(">> Attribute: ValueRange type is null. name:{}", attribute.getName());
            attribute.setValueRange(null);
        }
        return attribute;
    }
}
