/*
 * Holds three nullable Boolean flags, control, set and view, each bound by @JSONField to the JSON
 * key of the same name, with one plain getter and setter per flag.
 */
package com.galdarix.uhome.account.model.uwsmodel;

import com.galdarix.library.json.annotation.JSONField;

public class AuthInfo {
    @JSONField(name = "control")
    private Boolean control;
    @JSONField(name = "set")
    private Boolean set;
    @JSONField(name = "view")
    private Boolean view;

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
