/*
 * getName and getValue return the same fields as the interface methods name and value. equals and
 * hashCode use both fields with null-safe comparison, so two instances with the same name and
 * value act as the same key in a map or set.
 */
package com.galdarix.uhome.updevice.entity.impl;

import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;

import java.util.Objects;

/**
 * A reported attribute as a name and value pair, set once by the constructor.
 */
public class DeviceAttribute implements UpDeviceAttribute {

    private final String name;
    private final String value;

    public DeviceAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a DeviceAttribute, and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        DeviceAttribute that = (DeviceAttribute) o;
        return Objects.equals(name, that.name) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        return "DeviceAttribute{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
