/*
 * Holds five text fields naming a device's maker, each with a plain getter and setter that store
 * whatever they get, null included; an AbstractDevice keeps one, and since both are Serializable,
 * any field added here must be serializable too or the device can no longer be serialized.
 */
package com.fensatra.bluetooth.thirdapi;

import java.io.Serializable;

/**
 * The maker of a Bluetooth device, as its service names it when the device is found.
 */
public class Manufacturer implements Serializable {

    private String name;
    private String fullname;
    private String shortname;
    private String label;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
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
}
