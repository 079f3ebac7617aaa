/*
 * Domain result of binding a device: barcode, business serial number, access url and the bound
 * users as BindUserInfo items. DeviceBindResBean.castServerData fills it, and BindUnit's
 * observables emit it; the getters and setters do no checks, and bindingUser stays null when the
 * server sent no users.
 */
package com.galdarix.uhome.uplus.binding.domain.model;

import java.util.List;

/**
 * 绑定返回的bean
 */

public class BindResultInfo {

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
    private List<BindUserInfo> bindingUser;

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

    public List<BindUserInfo> getBindingUser() {
        return bindingUser;
    }

    public void setBindingUser(List<BindUserInfo> bindingUser) {
        this.bindingUser = bindingUser;
    }
}
