/*
 * equals and hashCode cover all three fields. The same alarm name and value raised at two
 * different times therefore count as distinct entries in a set. Null fields compare equal to each
 * other through Objects.equals.
 */
package com.galdarix.uhome.updevice.entity.impl;

import com.galdarix.uhome.updevice.entity.UpDeviceCaution;

import java.util.Objects;

/**
 * A reported alarm: its name, value and the time it was raised, set once by the constructor.
 */
public class DeviceCaution implements UpDeviceCaution {

    private final String name;
    private final String value;
    private final String time;

    public DeviceCaution(String name, String value, String time) {
        this.name = name;
        this.value = value;
        this.time = time;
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
    public String time() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match: a subclass with the same fields is not equal, which keeps equals
        // symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        DeviceCaution that = (DeviceCaution) o;
        return Objects.equals(name, that.name) && Objects.equals(value, that.value) && Objects.equals(time, that.time);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value, time);
    }

    @Override
    public String toString() {
        return "DeviceCaution{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
