package com.galdarix.uhome.uplus.binding.domain.model;

import java.io.Serializable;

/**
 * A user who already had the device just bound: the bind result names them so that they can be
 * invited into the binder's family.
 */
public class BindUserInfo implements Serializable {

    private String id;
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        return "BindUserInfo{id='" + id + "'}";
    }
}
