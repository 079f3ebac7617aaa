package com.galdarix.uhome.uplus.data;

/**
 * 应用版本检查的结果. The newer check (business.userinfo.AppSettings) fills it from the server's
 * VersionUpdate; the older one (manager.AppSettings) sets the fields one by one on the shared
 * instance. The download address is read as resId or resUrl, the text as description or desc.
 */
public class UplusVersionResult extends UplusResult {

    private static UplusVersionResult instance;

    private String version;
    private String versionName;
    private String description;
    private String resId;
    private int status;
    private int force;
    private int choose;

    public static synchronized UplusVersionResult getInstance() {
        if (instance == null) {
            instance = new UplusVersionResult();
        }
        return instance;
    }

    /**
     * Takes every field of the server's answer; null leaves the result as it was.
     */
    public void setVersionUpdate(VersionUpdate versionUpdate) {
        if (versionUpdate == null) {
            return;
        }
        version = versionUpdate.getVersion();
        versionName = versionUpdate.getVersionName();
        description = versionUpdate.getDesc();
        resId = versionUpdate.getResUrl();
        status = versionUpdate.getStatus();
        force = versionUpdate.getIsForce();
        choose = versionUpdate.getIsChoose();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public String getDesc() {
        return description;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResUrl() {
        return resId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** 1: the update must be installed. */
    public int isForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    /** 1: the user is asked whether to update. */
    public int isChoose() {
        return choose;
    }
}
