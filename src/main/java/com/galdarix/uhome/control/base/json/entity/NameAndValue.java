package com.galdarix.uhome.control.base.json.entity;

/**
 * One name/value pair of a device's BLE advertising extra data (epp), as handed to listeners.
 */
public class NameAndValue {

    private String name;

    private String value;

    public NameAndValue(String name, String value) {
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
    public String toString() {
        return "NameAndValue{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
