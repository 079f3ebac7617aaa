package com.fensatra.bluetooth.thirdapi;

import java.io.Serializable;

/**
 * One named value a Bluetooth device reports or is sent: the data conversions read the device's
 * bytes into a list of these, and commands go out as a list of these.
 */
public class Attribute implements Serializable {

    private String name;
    private String value;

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

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
