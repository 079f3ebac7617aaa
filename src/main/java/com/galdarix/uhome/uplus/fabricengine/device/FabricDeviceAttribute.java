/*
 * Holds one attribute's name, value, writability, source and value range as mutable fields.
 * Equality covers all five, so two reads of the same attribute compare equal only when none of
 * them changed.
 */
package com.galdarix.uhome.uplus.fabricengine.device;

import com.galdarix.uhome.uplus.fabricengine.device.model.FabricAttributeValueRange;

import java.io.Serializable;
import java.util.Objects;

/**
 * One attribute of a fabric device: name, value, whether it can be written, where it comes from
 * (source; 1 for values the engine computes) and its value range. DeviceAdapter compares
 * attributes with equals to find changes.
 */
public class FabricDeviceAttribute implements Serializable {

    private String name;
    private String value;
    private boolean writable;
    private int source;
    /**
     * A fresh empty range by default; the full constructor stores whatever range it is given, null
     * included.
     */
    private FabricAttributeValueRange valueRange = new FabricAttributeValueRange();

    public FabricDeviceAttribute() {
    }

    public FabricDeviceAttribute(String name, String value, boolean writable, int source, FabricAttributeValueRange valueRange) {
        this.name = name;
        this.value = value;
        this.writable = writable;
        this.source = source;
        this.valueRange = valueRange;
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

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    /**
     * No setter exists for source; the no-argument constructor leaves it 0, and the full
     * constructor sets it.
     */
    public int getSource() {
        return source;
    }

    public FabricAttributeValueRange getValueRange() {
        return valueRange;
    }

    public void setValueRange(FabricAttributeValueRange valueRange) {
        this.valueRange = valueRange;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FabricDeviceAttribute that = (FabricDeviceAttribute) o;
        // valueRange is compared with its own equals, and null on both sides counts as equal.
        return writable == that.writable && source == that.source
                && Objects.equals(name, that.name) && Objects.equals(value, that.value)
                && Objects.equals(valueRange, that.valueRange);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal attributes hash alike;
        // changing a field of an attribute already used as a map or set key changes its hash.
        return Objects.hash(name, value, writable, source, valueRange);
    }

    @Override
    public String toString() {
        // valueRange is left out of the text.
        return "FabricDeviceAttribute{name='" + name + "', value='" + value + "', writable=" + writable + ", source=" + source + '}';
    }
}
