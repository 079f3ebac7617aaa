/*
 * Server response bean for a device bind call, holding the barcode, business serial id, access url
 * and the bound users as BindingUserBean items. castServerData turns it into the domain
 * BindResultInfo: the three strings are copied as they stand, and the user list is rebuilt item by
 * item through each bean's castData.
 */
package com.galdarix.uhome.uplus.binding.data.server.bean;

import com.galdarix.uhome.uplus.binding.domain.model.BindResultInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 绑定设备返回的bean
 */

public class DeviceBindResBean implements Serializable {

    /**
     * 设备条形码,sn8+sn10(部分设备为sn11)
     */
    private String barcode;
    /**
     * 业务流水号
     */
    private String bizId;
    /**
     * 易联商户接入url
     */
    private String einsUrl;
    /**
     * 绑定用户信息列表
     */
    private List<BindingUserBean> bindingUser;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getEinsUrl() {
        return einsUrl;
    }

    public void setEinsUrl(String einsUrl) {
        this.einsUrl = einsUrl;
    }

    public List<BindingUserBean> getBindingUser() {
        return bindingUser;
    }

    public void setBindingUser(List<BindingUserBean> bindingUser) {
        this.bindingUser = bindingUser;
    }

    /**
     * Builds a fresh BindResultInfo on each call. When bindingUser is null or empty, the result's
     * bindingUser is never set and stays null rather than becoming an empty list, so callers of
     * the result's getBindingUser must expect null.
     */
    public BindResultInfo castServerData() {
        BindResultInfo info = new BindResultInfo();
        info.setBarcode(this.getBarcode());
        info.setBizId(this.getBizId());
        info.setEinsUrl(this.getEinsUrl());
        if(this.getBindingUser() != null && this.getBindingUser().size() > 0){
            List<BindUserInfo> userData = new ArrayList<>();
            for (BindingUserBean userBean : this.getBindingUser()) {
                userData.add(userBean.castData());
            }
            info.setBindingUser(userData);
        }
        return info;
    }
}
