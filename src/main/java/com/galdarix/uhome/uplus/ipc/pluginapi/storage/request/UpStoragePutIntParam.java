/*
 * Mutable bean with a getter and setter for a name and an int value; a value never set reads as 0
 * and a name never set reads as null.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.storage.request;

/**
 * Request for storing an int under a name.
 */
public class UpStoragePutIntParam {
    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
