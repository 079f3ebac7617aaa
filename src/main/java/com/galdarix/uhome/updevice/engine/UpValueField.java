/*
 * Describes an attribute's access and value range: whether it can be read, whether it can be
 * written, and a range typed to the same data type. Subclasses pin that type to string, integer,
 * double or boolean. Their shorter constructors default to both readable and writable. All
 * properties stay mutable through setters.
 */
package com.galdarix.uhome.updevice.engine;

public abstract class UpValueField<DataType> {

    private boolean readable;
    private boolean writable;
    /**
     * Can be null. The string, integer and double subclasses store whatever range they are given,
     * while the boolean subclass always builds its own.
     */
    private UpValueRange<DataType> range;

    public UpValueField(boolean readable, boolean writable, UpValueRange<DataType> range) {
        this.readable = readable;
        this.writable = writable;
        this.range = range;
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

    public UpValueRange<DataType> getRange() {
        return range;
    }

    public void setRange(UpValueRange<DataType> range) {
        this.range = range;
    }

    @Override
    public String toString() {
        // Shows the range through its own toString, or "null" when no range is set.
        return "UpValueField{" +
                "readable=" + readable +
                ", writable=" + writable +
                ", range=" + range +
                '}';
    }

    public static class StringField extends UpValueField<String> {
        public StringField(UpValueRange.StringRange range) {
            this(true, true, range);
        }

        public StringField(boolean readable, boolean writable, UpValueRange.StringRange range) {
            super(readable, writable, range);
        }
    }

    public static class IntegerField extends UpValueField<Integer> {
        public IntegerField(UpValueRange.IntegerRange range) {
            this(true, true, range);
        }

        public IntegerField(boolean readable, boolean writable, UpValueRange.IntegerRange range) {
            super(readable, writable, range);
        }
    }

    public static class DoubleField extends UpValueField<Double> {
        public DoubleField(UpValueRange.DoubleRange range) {
            this(true, true, range);
        }

        public DoubleField(boolean readable, boolean writable, UpValueRange.DoubleRange range) {
            super(readable, writable, range);
        }
    }

    public static class BooleanField extends UpValueField<Boolean> {
        public BooleanField() {
            this(true, true);
        }

        public BooleanField(boolean readable, boolean writable) {
            // Takes no range parameter, so each boolean field gets a fresh BooleanRange. setRange
            // is the only way to replace it afterwards.
            super(readable, writable, new UpValueRange.BooleanRange());
        }
    }
}
