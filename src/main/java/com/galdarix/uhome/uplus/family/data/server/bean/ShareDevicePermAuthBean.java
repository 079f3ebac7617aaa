/*
 * The three permission flags in server json form: control, set and view, each false until set.
 * ShareDevicePermBean.toShareDevicePerm copies them one by one into the domain
 * ShareDevicePermAuth.
 */
package com.galdarix.uhome.uplus.family.data.server.bean;

/**
 * 权限内容的 json 形式.
 */
public class ShareDevicePermAuthBean {
    private boolean control;
    private boolean set;
    private boolean view;

    public boolean isControl() {
        return control;
    }

    public void setControl(boolean control) {
        this.control = control;
    }

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }
}
