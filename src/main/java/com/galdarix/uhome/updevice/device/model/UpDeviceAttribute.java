package com.galdarix.uhome.updevice.device.model;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.updevice.device.api.UpAttribute;

import java.util.Arrays;

/**
 * The type Up device attribute.
 */
public class UpDeviceAttribute implements UpAttribute {

    private String name;
    private String value;
    /**
     * "class" is a Java keyword, so the JSON key "class" is mapped to this field.
     */
    @SerializedName("class")
    private String valueType;
    private Logic logic;

    /**
     * Instantiates a new Up device attribute.
     */
    public UpDeviceAttribute() {
        // Every field stays null, including valueType, which is not defaulted to "string" here.
        this(null, null, null, null);
    }

    /**
     * Instantiates a new Up device attribute.
     *
     * @param name  the name
     * @param value the value
     */
    public UpDeviceAttribute(String name, String value) {
        // The typed constructors store the value as text and tag it. For example, ("t", 25) stores
        // "25" with "integer", and ("t", 1.5f) stores "1.5" with "float".
        this(name, value, "string", null);
    }

    /**
     * Instantiates a new Up device attribute.
     *
     * @param name  the name
     * @param value the value
     */
    public UpDeviceAttribute(String name, int value) {
        this(name, Integer.toString(value), "integer", null);
    }

    /**
     * Instantiates a new Up device attribute.
     *
     * @param name  the name
     * @param value the value
     */
    public UpDeviceAttribute(String name, float value) {
        // Float.toString may use exponent form, for example 1.0E-5. Float.parseFloat reads that
        // form back.
        this(name, Float.toString(value), "float", null);
    }

    /**
     * Instantiates a new Up device attribute.
     *
     * @param name  the name
     * @param value the value
     */
    public UpDeviceAttribute(String name, double value) {
        this(name, Double.toString(value), "double", null);
    }

    /**
     * Instantiates a new Up device attribute.
     *
     * @param name  the name
     * @param value the value
     */
    public UpDeviceAttribute(String name, boolean value) {
        // Stores "true" or "false".
        this(name, Boolean.toString(value), "boolean", null);
    }

    /**
     * Instantiates a new Up device attribute.
     *
     * @param name      the name
     * @param value     the value
     * @param valueType the value type
     * @param logic     the logic
     */
    public UpDeviceAttribute(String name, String value, String valueType, Logic logic) {
        this.name = name;
        this.value = value;
        this.valueType = valueType;
        this.logic = logic;
    }

    /**
     * Name string.
     *
     * @return the string
     */
    @Override
    public String name() {
        return getName();
    }

    /**
     * Value string.
     *
     * @return the string
     */
    @Override
    public String value() {
        return getValue();
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets value.
     *
     * @param value the value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets value type.
     *
     * @return the value type
     */
    public String getValueType() {
        return valueType;
    }

    /**
     * Sets value type.
     *
     * @param valueType the value type
     */
    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /**
     * Gets logic.
     *
     * @return the logic
     */
    public Logic getLogic() {
        return logic;
    }

    /**
     * Sets logic.
     *
     * @param logic the logic
     */
    public void setLogic(Logic logic) {
        this.logic = logic;
    }

    /**
     * Gets value as int.
     *
     * @return the value as int
     */
    public int getValueAsInt() {
        // Parses the stored text regardless of valueType. Null or non-integer text such as "1.5"
        // throws NumberFormatException.
        return Integer.parseInt(this.value);
    }

    /**
     * Gets value as float.
     *
     * @return the value as float
     */
    public float getValueAsFloat() {
        // Null text throws NullPointerException here, and malformed text throws
        // NumberFormatException. getValueAsDouble() behaves the same way.
        return Float.parseFloat(this.value);
    }

    /**
     * Gets value as double.
     *
     * @return the value as double
     */
    public double getValueAsDouble() {
        return Double.parseDouble(this.value);
    }

    /**
     * Gets value as boolean.
     *
     * @return the value as boolean
     */
    public boolean getValueAsBoolean() {
        // This never throws. Only "true", in any letter case, gives true, and null or any other
        // text gives false.
        return Boolean.parseBoolean(this.value);
    }

    /**
     * To logic string.
     *
     * @return the string
     */
    public String toLogicString() {
        // Unlike toString(), this output includes valueType and logic.
        return "UpDeviceAttribute{" + "name='" + name + '\'' + ", value='" + value + '\'' + ", valueType='" + valueType
                + '\'' + ", logic=" + logic + '}';
    }

    @Override
    public String toString() {
        return "UpAttribute{" + "name='" + name + '\'' + ", value='" + value + '\'' + '}';
    }

    /**
     * The type Logic.
     */
    public static class Logic {

        private boolean readable;
        private boolean writable;
        private StringRange range;

        /**
         * Instantiates a new Logic.
         *
         * @param readable true if the attribute is readable, false otherwise
         * @param writable true if the attribute is writable, false otherwise
         * @param range    the range
         */
        public Logic(boolean readable, boolean writable, StringRange range) {
            this.readable = readable;
            this.writable = writable;
            this.range = range;
        }

        /**
         * Is readable boolean.
         *
         * @return true if the attribute is readable, false otherwise
         */
        public boolean isReadable() {
            return readable;
        }

        /**
         * Sets readable.
         *
         * @param readable true if the attribute is readable, false otherwise
         */
        public void setReadable(boolean readable) {
            this.readable = readable;
        }

        /**
         * Is writable boolean.
         *
         * @return true if the attribute is writable, false otherwise
         */
        public boolean isWritable() {
            return writable;
        }

        /**
         * Sets writable.
         *
         * @param writable true if the attribute is writable, false otherwise
         */
        public void setWritable(boolean writable) {
            this.writable = writable;
        }

        /**
         * Gets range.
         *
         * @return the range
         */
        public StringRange getRange() {
            return range;
        }

        /**
         * Sets range.
         *
         * @param range the range
         */
        public void setRange(StringRange range) {
            this.range = range;
        }

        /**
         * Gets integer range.
         *
         * @return the integer range
         */
        public IntegerRange getIntegerRange() {
            // Each call builds a new converted copy, so edits to the result do not reach the
            // stored StringRange. Parse errors from the conversion propagate to the caller, and a
            // null range is not handled here.
            return new IntegerRange(this.range);
        }

        /**
         * Gets float range.
         *
         * @return the float range
         */
        public FloatRange getFloatRange() {
            return new FloatRange(this.range);
        }

        /**
         * Gets double range.
         *
         * @return the double range
         */
        public DoubleRange getDoubleRange() {
            return new DoubleRange(this.range);
        }

        /**
         * Gets boolean range.
         *
         * @return the boolean range
         */
        public BooleanRange getBooleanRange() {
            return new BooleanRange(this.range);
        }

        @Override
        public String toString() {
            return "Logic{" + "readable=" + readable + ", writable=" + writable + ", range=" + range + '}';
        }

    }

    /**
     * The type String range.
     */
    public static class StringRange extends Range<String> {

    }

    /**
     * The type Integer range.
     */
    public static class IntegerRange extends Range<Integer> {

        /**
         * Copies type and converts step, bounds and each list entry. Null strings stay null, a
         * null list stays null, and non-integer text throws NumberFormatException.
         */
        public IntegerRange(StringRange range) {
            setType(range.getType());
            setStep(valueOf(range.getStep()));
            setMinValue(valueOf(range.getMinValue()));
            setMaxValue(valueOf(range.getMaxValue()));
            String[] values = range.getValues();
            if (values != null) {
                Integer[] integers = new Integer[values.length];
                for (int i = 0; i < values.length; i++) {
                    integers[i] = valueOf(values[i]);
                }
                setValues(integers);
            }
        }

        /**
         * Value of integer.
         *
         * @param value the string value
         *
         * @return the integer
         */
        public Integer valueOf(String value) {
            // Null maps to null rather than 0, so missing bounds remain distinguishable.
            return value == null ? null : Integer.parseInt(value);
        }
    }

    /**
     * The type Float range.
     */
    public static class FloatRange extends Range<Float> {

        /**
         * Float.parseFloat accepts forms such as "1e3" or "NaN", so these pass through as values.
         * Null text stays null.
         */
        public FloatRange(StringRange range) {
            setType(range.getType());
            setStep(valueOf(range.getStep()));
            setMinValue(valueOf(range.getMinValue()));
            setMaxValue(valueOf(range.getMaxValue()));
            String[] values = range.getValues();
            if (values != null) {
                Float[] floats = new Float[values.length];
                for (int i = 0; i < values.length; i++) {
                    floats[i] = valueOf(values[i]);
                }
                setValues(floats);
            }
        }

        /**
         * Value of float.
         *
         * @param value the string value
         *
         * @return the float
         */
        public Float valueOf(String value) {
            return value == null ? null : Float.parseFloat(value);
        }
    }

    /**
     * The type Double range.
     */
    public static class DoubleRange extends Range<Double> {

        /**
         * Follows the same rules as FloatRange, but with double precision.
         */
        public DoubleRange(StringRange range) {
            setType(range.getType());
            setStep(valueOf(range.getStep()));
            setMinValue(valueOf(range.getMinValue()));
            setMaxValue(valueOf(range.getMaxValue()));
            String[] values = range.getValues();
            if (values != null) {
                Double[] doubles = new Double[values.length];
                for (int i = 0; i < values.length; i++) {
                    doubles[i] = valueOf(values[i]);
                }
                setValues(doubles);
            }
        }

        /**
         * Value of double.
         *
         * @param value the string value
         *
         * @return the double
         */
        public Double valueOf(String value) {
            return value == null ? null : Double.parseDouble(value);
        }
    }

    /**
     * The type Boolean range.
     */
    public static class BooleanRange extends Range<Boolean> {

        /**
         * Step and bounds go through the boolean valueOf as well, so a missing bound reads as
         * false rather than null.
         */
        public BooleanRange(StringRange range) {
            setType(range.getType());
            setStep(valueOf(range.getStep()));
            setMinValue(valueOf(range.getMinValue()));
            setMaxValue(valueOf(range.getMaxValue()));
            String[] values = range.getValues();
            if (values != null) {
                Boolean[] booleans = new Boolean[values.length];
                for (int i = 0; i < booleans.length; i++) {
                    booleans[i] = valueOf(values[i]);
                }
                setValues(booleans);
            }
        }

        /**
         * Value of boolean.
         *
         * @param value the string value
         *
         * @return the boolean
         */
        public Boolean valueOf(String value) {
            // Unlike the other ranges, null becomes false, so null list entries also become false.
            return value == null ? false : Boolean.parseBoolean(value);
        }
    }

    /**
     * The type Range.
     *
     * @param <T> the type parameter
     */
    public static abstract class Range<T> {

        /**
         * These are the type values this class names. Compare them with getType().
         */
        public static final String TYPE_ENUM = "enum";
        public static final String TYPE_STEP = "step";

        private String type;
        /**
         * The JSON key "list" maps to this field.
         */
        @SerializedName("list")
        private T[] values;
        private T minValue;
        private T maxValue;
        private T step;

        /**
         * Gets type.
         *
         * @return the type
         */
        public String getType() {
            return type;
        }

        /**
         * Sets type.
         *
         * @param type the type
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * Gets values.
         *
         * @return the values
         */
        public T[] getValues() {
            // Returns a shallow copy, so writing into the result does not change the stored array.
            return this.values == null ? null : Arrays.copyOf(values, values.length);
        }

        /**
         * Sets values.
         *
         * @param values the values
         */
        public void setValues(T[] values) {
            if (values != null) {
                // Stores a copy, so later writes to the caller's array do not affect this range.
                this.values = Arrays.copyOf(values, values.length);
            } else {
                this.values = null;
            }
        }

        /**
         * Gets min value.
         *
         * @return the min value
         */
        public T getMinValue() {
            return minValue;
        }

        /**
         * Sets min value.
         *
         * @param minValue the min value
         */
        public void setMinValue(T minValue) {
            this.minValue = minValue;
        }

        /**
         * Gets max value.
         *
         * @return the max value
         */
        public T getMaxValue() {
            return maxValue;
        }

        /**
         * Sets max value.
         *
         * @param maxValue the max value
         */
        public void setMaxValue(T maxValue) {
            this.maxValue = maxValue;
        }

        /**
         * Gets step.
         *
         * @return the step
         */
        public T getStep() {
            return step;
        }

        /**
         * Sets step.
         *
         * @param step the step
         */
        public void setStep(T step) {
            this.step = step;
        }

        @Override
        public String toString() {
            // Arrays.toString prints "null" when no list is set.
            return "Range{" + "type='" + type + '\'' + ", values=" + Arrays.toString(values) + ", minValue=" + minValue
                    + ", maxValue=" + maxValue + ", step=" + step + '}';
        }

    }

}
