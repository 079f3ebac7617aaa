/*
 * The server's version update record: version, display name, description, download url, a status
 * and two int flags. UplusVersionResult.setVersionUpdate copies these field by field into its own
 * fields.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 应用版本更新信息; isForce / isChoose 为1表示强制 / 可选更新.
 */
public class VersionUpdate {
    private String version;
    private String versionName;
    private String desc;
    /**
     * UplusVersionResult stores this value in its resId field, so its getResId and getResUrl both
     * return it.
     */
    private String resUrl;
    /**
     * Stored as given; this class gives its values no meaning of its own.
     */
    private int status;
    /**
     * Kept as an int. UplusVersionResult copies it unchanged into force, so any value, not only 0
     * or 1, passes through.
     */
    private int isForce;
    private int isChoose;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public int getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(int isChoose) {
        this.isChoose = isChoose;
    }
}
