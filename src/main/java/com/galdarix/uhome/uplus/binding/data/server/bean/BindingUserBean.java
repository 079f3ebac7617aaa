/*
 * Holds one user of the bind answer as parsed and converts it into the domain BindUserInfo with
 * castData.
 */
package com.galdarix.uhome.uplus.binding.data.server.bean;

import com.galdarix.uhome.uplus.binding.domain.model.BindUserInfo;

import java.io.Serializable;

/**
 * A user of the bind cloud's answer who already had the device.
 */
public class BindingUserBean implements Serializable {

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

    /**
     * Builds a new BindUserInfo on each call, copying id and mobile as they are, nulls included.
     */
    public BindUserInfo castData() {
        BindUserInfo info = new BindUserInfo();
        info.setId(id);
        info.setMobile(mobile);
        return info;
    }
}
