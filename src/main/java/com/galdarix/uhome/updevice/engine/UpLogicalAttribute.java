/*
 * Holds one named device attribute as its raw string value, a type tag, and an optional value
 * field describing access and range. Subclasses fix the type tag and parse the stored string into
 * a Java type on demand in getValueAsType. The string stays the single source, so setValue changes
 * what later parses return. The two-argument subclass constructors leave the value field null.
 */
package com.galdarix.uhome.updevice.engine;

import android.text.TextUtils;

public abstract class UpLogicalAttribute<DataType> {

    private String name;
    private String value;
    private UpValueType valueType;
    private UpValueField<DataType> valueField;

    public UpLogicalAttribute(String name, String value, UpValueType valueType, UpValueField valueField) {
        this.name = name;
        this.value = value;
        this.valueType = valueType;
        this.valueField = valueField;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public UpValueType getValueType() {
        return valueType;
    }

    public void setValueType(UpValueType valueType) {
        this.valueType = valueType;
    }

    public UpValueField getValueField() {
        return valueField;
    }

    public void setValueField(UpValueField valueField) {
        this.valueField = valueField;
    }

    /**
     * Returns the stored string converted to DataType. Each subclass decides how null, empty and
     * unparsable strings behave.
     */
    public abstract DataType getValueAsType();

    public static class StringAttribute extends UpLogicalAttribute<String> {

        public StringAttribute(String name, String value) {
            this(name, value, null);
        }

        public StringAttribute(String name, String value, UpValueField valueField) {
            super(name, value, UpValueType.STRING, valueField);
        }

        @Override
        public String getValueAsType() {
            // Returns the string unchanged, including null or empty, with no conversion.
            return getValue();
        }
    }

    public static class BooleanAttribute extends UpLogicalAttribute<Boolean> {

        public BooleanAttribute(String name, String value) {
            this(name, value, null);
        }

        public BooleanAttribute(String name, String value, UpValueField valueField) {
            super(name, value, UpValueType.BOOLEAN, valueField);
        }

        @Override
        public Boolean getValueAsType() {
            String value = getValue();
            // Null or "" gives null rather than false. Any other text is true only if it equals
            // "true" ignoring case, so "yes" or "1" give false.
            return TextUtils.isEmpty(value) ? null : Boolean.parseBoolean(value);
        }
    }

    public static class IntegerAttribute extends UpLogicalAttribute<Integer> {

        public IntegerAttribute(String name, String value) {
            this(name, value, null);
        }

        public IntegerAttribute(String name, String value, UpValueField valueField) {
            super(name, value, UpValueType.INTEGER, valueField);
        }

        @Override
        public Integer getValueAsType() {
            String value = getValue();
            // Null or empty gives null. Text that is not a plain decimal int throws
            // NumberFormatException from Integer.parseInt, for example "1.5", " 5" or
            // "2147483648".
            return TextUtils.isEmpty(value) ? null : Integer.parseInt(value);
        }
    }

    public static class DoubleAttribute extends UpLogicalAttribute<Double> {

        public DoubleAttribute(String name, String value) {
            this(name, value, null);
        }

        public DoubleAttribute(String name, String value, UpValueField valueField) {
            super(name, value, UpValueType.DOUBLE, valueField);
        }

        @Override
        public Double getValueAsType() {
            String value = getValue();
            // Null or empty gives null. Double.parseDouble trims surrounding whitespace and
            // accepts forms such as "1e3" (giving 1000.0). It throws NumberFormatException on
            // other text.
            return TextUtils.isEmpty(value) ? null : Double.parseDouble(value);
        }
    }

}
