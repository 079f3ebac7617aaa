/*
 * Mutable bean with a getter and setter for a name and a string value; both fields read as null
 * until set, since no defaults are assigned.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.storage.request;

/**
 * Request for storing a string under a name.
 */
public class UpStoragePutStringParam {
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

}
