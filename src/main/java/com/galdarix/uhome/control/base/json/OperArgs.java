/*
 * A JSON-bound pair, each field filled from the key named in its JSONField annotation.
 */
package com.galdarix.uhome.control.base.json;

import com.galdarix.library.json.annotation.JSONField;

/**
 * One name and value argument of a device operation.
 */
public class OperArgs {

    @JSONField(name = "name")
    private String name;

    @JSONField(name = "value")
    private String value;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public OperArgs() {
    }

    /**
     * Sets name and value in one step.
     */
    public OperArgs(String name, String value) {
        this.name = name;
        this.value = value;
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

    /**
     * Prints both fields in quotes.
     */
    @Override
    public String toString() {
        return "OperArgs{name='" + name + "', value='" + value + "'}";
    }
}
