/*
 * Pairs one standard value of an attribute with its description text and an Icon, with equality
 * and hashing over all three fields.
 */
package com.galdarix.uhome.uplus.logic.model.resource;

import java.util.Objects;

public class AttributeVariant {

    /**
     * Both strings start empty, but the constructor overwrites them with whatever is passed, null
     * included.
     */
    public String stdValue = "";//标准值
    public String description = "";//说明
    public Icon icon; //图标

    public AttributeVariant(String stdValue, String description, Icon icon) {
        this.stdValue = stdValue;
        this.description = description;
        this.icon = icon;
    }

    public String getStdValue() {
        return stdValue;
    }

    public void setStdValue(String stdValue) {
        this.stdValue = stdValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * Icon defines no equals, so icons compare by reference. Two variants are equal only when they
     * hold the same Icon instance or both hold null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AttributeVariant that = (AttributeVariant) o;
        return Objects.equals(stdValue, that.stdValue) &&
                Objects.equals(description, that.description) &&
                Objects.equals(icon, that.icon);
    }

    @Override
    public int hashCode() {

        return Objects.hash(stdValue, description, icon);
    }

    @Override
    public String toString() {
        return "VariantsData{" +
                "sdtValue='" + stdValue + '\'' +
                ", description='" + description + '\'' +
                ", icon=" + icon +
                '}';
    }

}
