/*
 * Holds a serializable resource upgrade notice for an app version. It carries a device resource, a
 * common resource, and an isDeviceRes flag kept as a string rather than a boolean.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uppush.bean;

import java.io.Serializable;

public class UpResourceUpgrade implements Serializable {
    private static final long serialVersionUID = -8272538557441416462L;

    private String appVersion;
    private String isDeviceRes;
    private UpDeviceResource deviceRes ;
    private UpCommonResource commonRes;

    public String getAppVersion() {
        return appVersion;
    }

    public String getIsDeviceRes() {
        return isDeviceRes;
    }

    public UpDeviceResource getDeviceRes() {
        return deviceRes;
    }

    public UpCommonResource getCommonRes() {
        return commonRes;
    }

    @Override
    public String toString() {
        // Nested resources print through their own toString, and a null resource prints as null.
        return "UpResourceUpgrade{" +
                "appVersion='" + appVersion + '\'' +
                ", isDeviceRes='" + isDeviceRes + '\'' +
                ", deviceRes=" + deviceRes +
                ", commonRes=" + commonRes +
                '}';
    }
}
