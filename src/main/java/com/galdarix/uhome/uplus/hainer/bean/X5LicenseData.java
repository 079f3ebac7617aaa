package com.galdarix.uhome.uplus.hainer.bean;

/**
 * The "X5" config block: the web engine's app licence, as stored (encrypted) in the app config.
 */
public class X5LicenseData {

    private String appLicenseKeyAndroid;

    public String getAppLicenseKeyAndroid() {
        return appLicenseKeyAndroid;
    }

    public void setAppLicenseKeyAndroid(String appLicenseKeyAndroid) {
        this.appLicenseKeyAndroid = appLicenseKeyAndroid;
    }
}
