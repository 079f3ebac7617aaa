/*
 * Immutable body of a version check. The constructor sets all five fields once, and
 * UpVersionServerApi.checkVersion posts the object as its request body.
 */
package com.galdarix.uhome.uplus.upgrade.model;

/**
 * 版本检测请求: 应用, 当前版本, 检测方式(自动/手动)与用户.
 */
public class UpVersionRequest {
    private final String appId;
    private final String appVersion;
    private final String buildVersion;
    /**
     * Int code for how the check was started. The class stores it as given.
     */
    private final int checkState;
    private final String userId;

    public UpVersionRequest(String appId, String appVersion, String buildVersion, int checkState, String userId) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.buildVersion = buildVersion;
        this.checkState = checkState;
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public int getCheckState() {
        return checkState;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Includes userId in the text, so any log of this request also carries the user id.
        return "UpVersionRequest{appId='" + appId + "', appVersion='" + appVersion + "', buildVersion='" + buildVersion
                + "', checkState=" + checkState + ", userId='" + userId + "'}";
    }
}
