/*
 * Carries three permission flags, view, set and control, each bound by JSONField to the key of the
 * same name. They are boxed Booleans with no default, so an unset flag is null rather than false,
 * and unboxing it in a condition throws NullPointerException.
 */
package com.galdarix.uhome.account.model.geamodel;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 设备权限信息
 */
public class GEAAuthInfo {

    @JSONField(name = "view")
    private Boolean view;

    @JSONField(name = "set")
    private Boolean set;

    @JSONField(name = "control")
    private Boolean control;

    public Boolean getView() {
        return view;
    }

    public void setView(Boolean view) {
        this.view = view;
    }

    public Boolean getSet() {
        return set;
    }

    public void setSet(Boolean set) {
        this.set = set;
    }

    public Boolean getControl() {
        return control;
    }

    public void setControl(Boolean control) {
        this.control = control;
    }
}
