/*
 * Holds four text fields of a device model, each with a plain getter and setter that store
 * whatever they get, null included; an AbstractDevice keeps one, and since both are Serializable,
 * any field added here must be serializable too or the device can no longer be serialized.
 */
package com.fensatra.bluetooth.thirdapi;

import java.io.Serializable;

/**
 * The model of a Bluetooth device, as its service names it when the device is found.
 */
public class DeviceModel implements Serializable {

    private String name;
    private String label;
    private String description;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
