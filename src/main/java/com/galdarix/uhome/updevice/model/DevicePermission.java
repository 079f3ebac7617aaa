package com.galdarix.uhome.updevice.model;

/**
 * What the user may do with a device: its authorization type ("owner" for the user's own
 * devices) and whether it may control, edit and view it.
 */
public class DevicePermission {

    private String authType;
    private boolean ctrl;
    private boolean edit;
    private boolean view;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public boolean canCtrl() {
        return ctrl;
    }

    public void setCtrl(boolean ctrl) {
        this.ctrl = ctrl;
    }

    public boolean canEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean canView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }
}
