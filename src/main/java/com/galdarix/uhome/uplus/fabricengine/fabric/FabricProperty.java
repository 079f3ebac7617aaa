package com.galdarix.uhome.uplus.fabricengine.fabric;

import java.util.Objects;

/**
 * A computed property of a fabric: its name, the value the rules left for it and its
 * description. FabricState compares properties with equals to find changes.
 */
public class FabricProperty {

    private final String name;
    private final String value;
    private final String description;

    public FabricProperty(String name, String value, String description) {
        this.name = name;
        this.value = value;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FabricProperty that = (FabricProperty) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(value, that.value) &&
                Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value, description);
    }

    @Override
    public String toString() {
        return "FabricProperty{name='" + name + "', value='" + value + "', description='" + description + "'}";
    }
}
