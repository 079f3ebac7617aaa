/*
 * Serializable holder for a device's bind check. It says whether binding is allowed, the bind
 * status, the bound user's mobile, whether that user is the current one, and the sub-device ID.
 * Its fields are reached only through plain getters and setters.
 */
package com.galdarix.uhome.uplus.common.bean;

import java.io.Serializable;

public class DeviceBindInforResponse implements Serializable {

    //是否允许绑定
    private int enableBind;

    //设备绑定状态
    private int bindStatus;

    //绑定该设备的用户手机号
    private String bindUserMobile;

    //当前登录用户是否为绑定该设备的用户
    private boolean isCurrentUser;

    //设备的U+子设备ID
    private String uPlusDeviceId;

    public int getEnableBind() {
        return enableBind;
    }

    public void setEnableBind(int enableBind) {
        this.enableBind = enableBind;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getBindUserMobile() {
        return bindUserMobile;
    }

    public void setBindUserMobile(String bindUserMobile) {
        this.bindUserMobile = bindUserMobile;
    }

    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    public void setCurrentUser(boolean currentUser) {
        isCurrentUser = currentUser;
    }

    /**
     * The getter name keeps the field's lower-case "u", giving getuPlusDeviceId.
     */
    public String getuPlusDeviceId() {
        return uPlusDeviceId;
    }

    public void setuPlusDeviceId(String uPlusDeviceId) {
        this.uPlusDeviceId = uPlusDeviceId;
    }
}
