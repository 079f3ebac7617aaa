/*
 * Describes the values a function point may take, either as an explicit list or as a min/max/step
 * range, with typed subclasses for booleans, strings, integers and doubles. The type is fixed at
 * construction: the array constructor gives LIST, the three-value constructor gives STEP, and the
 * type-only constructor leaves every data field null for the setters to fill. The setters do not
 * check the type, so a STEP range can still hold values and a LIST range can hold bounds. toString
 * prints only the fields that match the type.
 */
package com.galdarix.uhome.updevice.engine;

import com.galdarix.uhome.updevice.UpDeviceLog;

import java.util.Arrays;

/**
 * 功能点的可选取值范围.
 *
 * @param <DataType> 取值的数据类型
 */
public abstract class UpValueRange<DataType> {
    public enum Type {
        /** 在values中列举有效取值 */
        LIST,
        /** 在[minValue, stepSize, maxValue]范围中有效取值 */
        STEP
    }

    /**
     * Final, so a range never switches between LIST and STEP; the setters only change the data of
     * either form.
     */
    private final Type type;
    // type == Type.LIST
    private DataType[] values;
    // type == Type.STEP
    private DataType minValue;
    private DataType maxValue;
    private DataType stepSize;

    /**
     * Leaves values, minValue, maxValue and stepSize all null until the setters matching type are
     * called.
     */
    public UpValueRange(Type type) {
        this.type = type;
    }

    /**
     * The array is stored as given, not copied, so later changes to it show through getValues.
     */
    public UpValueRange(DataType[] values) {
        this.type = Type.LIST;
        this.values = values;
    }

    public UpValueRange(DataType min, DataType max, DataType step) {
        this.type = Type.STEP;
        this.minValue = min;
        this.maxValue = max;
        this.stepSize = step;
    }

    public Type getType() {
        return type;
    }

    public DataType[] getValues() {
        return values;
    }

    public void setValues(DataType[] values) {
        this.values = values;
    }

    public DataType getMinValue() {
        return minValue;
    }

    public void setMinValue(DataType minValue) {
        this.minValue = minValue;
    }

    public DataType getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(DataType maxValue) {
        this.maxValue = maxValue;
    }

    public DataType getStepSize() {
        return stepSize;
    }

    public void setStepSize(DataType stepSize) {
        this.stepSize = stepSize;
    }

    @Override
    public String toString() {
        // Any type other than LIST prints the step form, including a null type passed to the
        // type-only constructor.
        return type == Type.LIST ?
                toListRangeString() : toStepRangeString();
    }

    private String toListRangeString() {
        return "UpValueRange{" +
                "type=" + type +
                ", values=" + Arrays.toString(values) +
                '}';
    }

    private String toStepRangeString() {
        return "UpValueRange{" +
                "type=" + type +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                ", stepSize=" + stepSize +
                '}';
    }

    public static class BooleanRange extends UpValueRange<Boolean> {
        /**
         * A LIST of exactly {true, false}; the setValues override below keeps this list from being
         * replaced.
         */
        public BooleanRange() {
            super(new Boolean[]{true, false});
        }

        /**
         * 布尔类型的类型范围不支持设置values.
         */
        @Override
        public void setValues(Boolean[] b) {
            // Only logs a warning; the stored values stay {true, false}.
            UpDeviceLog.logger().warn("BooleanRange doesn't support setValues.");
        }
    }

    public static class StringRange extends UpValueRange<String> {
        public StringRange() {
            super(Type.LIST);
        }

        public StringRange(Type type) {
            super(type);
        }

        public StringRange(String[] values) {
            super(values);
        }

        public StringRange(String min, String max, String step) {
            super(min, max, step);
        }
    }

    public static class IntegerRange extends UpValueRange<Integer> {
        public IntegerRange() {
            super(Type.LIST);
        }

        public IntegerRange(Type type) {
            super(type);
        }

        public IntegerRange(int[] values) {
            super(wrapPrimitiveArray(values));
        }

        public IntegerRange(int min, int max, int step) {
            // The ints are autoboxed to Integer to fit the generic STEP constructor.
            super(min, max, step);
        }

        /**
         * Boxes element by element, keeping order and length, so {1, 5} becomes Integer[]{1, 5}; a
         * null array stays null, so the range has no values rather than failing.
         */
        private static Integer[] wrapPrimitiveArray(int[] array) {
            Integer[] result;
            if (array == null) {
                result = null;
            } else {
                result = new Integer[array.length];
                for (int i = 0; i < array.length; i++) {
                    result[i] = array[i];
                }
            }
            return result;
        }
    }

    public static class DoubleRange extends UpValueRange<Double> {
        public DoubleRange() {
            super(Type.LIST);
        }

        public DoubleRange(Type type) {
            super(type);
        }

        public DoubleRange(double[] values) {
            super(wrapPrimitiveArray(values));
        }

        public DoubleRange(double min, double max, double step) {
            super(min, max, step);
        }

        /**
         * Same boxing as the IntegerRange helper, but for doubles; a null array stays null.
         */
        private static Double[] wrapPrimitiveArray(double[] array) {
            Double[] result;
            if (array == null) {
                result = null;
            } else {
                result = new Double[array.length];
                for (int i = 0; i < array.length; i++) {
                    result[i] = array[i];
                }
            }
            return result;
        }
    }
}
