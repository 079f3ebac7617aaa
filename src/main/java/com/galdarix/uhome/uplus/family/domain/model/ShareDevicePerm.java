/*
 * One permission grant in the domain model: the auth flags and the authType string as given by the
 * server. auth may be null when the server sent no flags.
 */
package com.galdarix.uhome.uplus.family.domain.model;

/**
 * 共享设备的一项权限授权: 权限内容与授权对象.
 */
public class ShareDevicePerm {
    private ShareDevicePermAuth auth;
    private String authType;

    public ShareDevicePermAuth getAuth() {
        return auth;
    }

    public void setAuth(ShareDevicePermAuth auth) {
        this.auth = auth;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }
}
