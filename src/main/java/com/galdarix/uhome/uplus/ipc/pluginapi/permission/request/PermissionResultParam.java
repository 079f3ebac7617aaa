package com.galdarix.uhome.uplus.ipc.pluginapi.permission.request;

import java.util.List;

/**
 * Answer of a permission request to the plugin process: whether all were allowed, and the allowed and
 * refused permission names.
 */
public class PermissionResultParam {
    private boolean isAllowed;
    private List<String> allowed;
    private List<String> disallowed;

    public boolean isAllowed() {
        return isAllowed;
    }

    public void setAllowed(boolean allowed) {
        isAllowed = allowed;
    }

    public List<String> getAllowed() {
        return allowed;
    }

    public void setAllowed(List<String> allowed) {
        this.allowed = allowed;
    }

    public List<String> getDisallowed() {
        return disallowed;
    }

    public void setDisallowed(List<String> disallowed) {
        this.disallowed = disallowed;
    }
}
