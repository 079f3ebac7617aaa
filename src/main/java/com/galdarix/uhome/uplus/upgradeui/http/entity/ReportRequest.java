/*
 * Body of a popup report sent by UpVersionServerApi.popupReport. It carries the app, an int report
 * kind, and the current and upgrade versions as Gson JsonObjects.
 */
package com.galdarix.uhome.uplus.upgradeui.http.entity;

import com.google.gson.JsonObject;

/**
 * 升级弹窗上报: 应用, 上报种类(弹窗/点击升级), 当前版本与推荐版本.
 */
public class ReportRequest {
    private final String appId;
    private final int type;
    private final JsonObject currentVersion;
    private final JsonObject upgradeVersion;
    /**
     * Not final and not in the constructor, so it stays null unless setUserId is called before the
     * report is sent.
     */
    private String userId;

    public ReportRequest(String appId, int type, JsonObject currentVersion, JsonObject upgradeVersion) {
        this.appId = appId;
        this.type = type;
        this.currentVersion = currentVersion;
        this.upgradeVersion = upgradeVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ReportRequest{appId='" + appId + "', type=" + type + ", currentVersion=" + currentVersion
                + ", upgradeVersion=" + upgradeVersion + ", userId='" + userId + "'}";
    }
}
