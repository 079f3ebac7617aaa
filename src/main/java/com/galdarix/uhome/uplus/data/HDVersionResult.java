package com.galdarix.uhome.uplus.data;

/**
 * The open API's answer to the app update check: the newest version, its name, description and
 * resource id, its status and whether it must be installed.
 */
public class HDVersionResult extends HDBaseResult {

    private String version;
    private String versionName;
    private String description;
    private String resId;
    private int status;
    private boolean force;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
