/*
 * Implements UpManufacturer with five strings that start empty, so no getter returns null unless
 * setName is given null. Only name has a setter; full name, short name, description and label
 * always return the empty string.
 */
package com.galdarix.uhome.updevice.device.model;

import com.galdarix.uhome.updevice.device.api.UpManufacturer;

/**
 * 制造商: its names, description and label, empty until set.
 */
public class UpManufacturerBase implements UpManufacturer {

    private String name = "";
    private String fullName = "";
    private String shortName = "";
    private String description = "";
    private String label = "";

    @Override
    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String fullName() {
        return fullName;
    }

    @Override
    public String shortName() {
        return shortName;
    }

    @Override
    public String description() {
        return description;
    }

    @Override
    public String label() {
        return label;
    }
}
