package com.galdarix.uhome.uplus.smartscene.data.net.dto.common;

/**
 * The value types a device property of a rule can have, by the names the scene server uses.
 */
public enum ValueType {
    INT("int"),
    DOUBLE("double"),
    ENUM("enum"),
    BOOL("bool");

    private final String name;

    ValueType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
