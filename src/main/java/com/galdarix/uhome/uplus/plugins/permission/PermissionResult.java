package com.galdarix.uhome.uplus.plugins.permission;

/**
 * One permission's state as the permission plugin answers it: its name ("camera", "location"...) and
 * whether it is granted.
 */
public class PermissionResult {
    private String name;
    private boolean granted;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
