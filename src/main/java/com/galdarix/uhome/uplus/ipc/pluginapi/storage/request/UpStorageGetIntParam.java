package com.galdarix.uhome.uplus.ipc.pluginapi.storage.request;

/**
 * Request for an int stored under a name; the default comes back when none is stored.
 */
public class UpStorageGetIntParam {
    private String name;
    private int defaultValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

}
