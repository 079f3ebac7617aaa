package com.galdarix.uhome.uplus.ipc.pluginapi.storage.request;

/**
 * Request for a string stored under a name; the default comes back when none is stored.
 */
public class UpStorageGetStringParam {
    private String name;
    private String defaultValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

}
