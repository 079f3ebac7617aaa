package com.galdarix.uhome.uplus.cms.domain.model;

/**
 * The newest app version the server offers: its name, code and where to get it.
 */
public class Version {

    private String versionName;
    private int versionCode;
    private String downloadUrl;

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
