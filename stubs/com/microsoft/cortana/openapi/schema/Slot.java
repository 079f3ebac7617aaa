package com.microsoft.cortana.openapi.schema;

/*
 * Stand-in for the Cortana open API SDK (not served by any registry): one named value of a semantic
 * frame.
 */
public class Slot {

    private final String name;
    private final String value;

    public Slot(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
