/*
 * Mutable holder for one device-trigger condition: a property name, the lop string and a value
 * whose Java type is whatever the JSON held, such as a string, number or boolean.
 */
package com.galdarix.uhome.uplus.recipe;

public class DeviceTriggerProperty {
    String property;
    String lop;
    Object value;

    public DeviceTriggerProperty() {
    }

    public DeviceTriggerProperty(String property, String lop, Object value) {
        this.property = property;
        this.lop = lop;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getLop() {
        return lop;
    }

    public void setLop(String lop) {
        this.lop = lop;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
