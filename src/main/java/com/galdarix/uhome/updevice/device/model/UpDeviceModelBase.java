/*
 * Implements UpDeviceModel with four strings that start empty rather than null. Only name has a
 * setter. Description, number and label have none, so in this class they always return the empty
 * string.
 */
package com.galdarix.uhome.updevice.device.model;

import com.galdarix.uhome.updevice.device.api.UpDeviceModel;

/**
 * 设备型号: a name, description, number and label, empty until set.
 */
public class UpDeviceModelBase implements UpDeviceModel {

    private String name = "";
    private String description = "";
    private String number = "";
    private String label = "";

    @Override
    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String description() {
        return description;
    }

    @Override
    public String number() {
        return number;
    }

    @Override
    public String label() {
        return label;
    }
}
