/*
 * The control, set and view flags of a device share in domain form. Each is false until set, so a
 * new instance grants nothing. ShareDevicePermBean.toShareDevicePerm fills it from
 * ShareDevicePermAuthBean.
 */
package com.galdarix.uhome.uplus.family.domain.model;

/**
 * 设备共享的权限: 控制, 设置与查看.
 */
public class ShareDevicePermAuth {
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
