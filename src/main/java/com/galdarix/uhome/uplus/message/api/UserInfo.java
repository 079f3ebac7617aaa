package com.galdarix.uhome.uplus.message.api;

import java.io.Serializable;

/**
 * The device and user the message server registers for pushes: user id, client id, push id,
 * device name, screen type, app package, and whether a third party's app (1) or this one (0)
 * asks.
 */
public class UserInfo implements Serializable {

    private String userId;
    private String clientId;
    private String pushId;
    private String deviceName;
    private ScreenType screenType;
    private String appPackage;
    private int collab3th;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setScreenType(ScreenType screenType) {
        this.screenType = screenType;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setCollab3th(int collab3th) {
        this.collab3th = collab3th;
    }
}
