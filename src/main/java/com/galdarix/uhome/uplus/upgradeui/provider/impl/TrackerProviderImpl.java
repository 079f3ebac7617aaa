/*
 * Builds analytics reports for the upgrade dialog and passes them to RetrofitHttp's popupReport.
 * onCurrentVersionInfo must run first: it fills the shared currentVersion object and the userId
 * and appId fields. Both event methods read those values. Until that call, reports carry null ids
 * and an empty current version.
 */
package com.galdarix.uhome.uplus.upgradeui.provider.impl;

import com.google.gson.JsonObject;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.provider.TrackerProvider;
import com.galdarix.uhome.uplus.upgradeui.http.RetrofitHttp;
import com.galdarix.uhome.uplus.upgradeui.http.entity.ReportRequest;

public class TrackerProviderImpl implements TrackerProvider {
    /**
     * Event code for an upgrade alert being received. The click event uses 2. Either code is
     * passed as the second ReportRequest argument.
     */
    private final int TRACKER_UPGRADE_DIALOG = 1;
    private final int TRACKER_CLICK_TRUE = 2;
    private String userId;
    private String appId;
    /**
     * Every report gets this one object, filled in place by onCurrentVersionInfo.
     */
    private JsonObject currentVersion = new JsonObject();;

    public TrackerProviderImpl() {
    }

    @Override
    public void onClickUpgrade(VersionInfo versionInfo) {
        JsonObject upgradeVersion = new JsonObject();
        upgradeVersion.addProperty("appVersion", versionInfo.getAppVersion());
        upgradeVersion.addProperty("buildVersion", versionInfo.getBuildVersion());
        upgradeVersion.addProperty("type", versionInfo.getType());
        // The boolean is sent as a number: a recommended-force version reports isForce 1, any
        // other reports 0.
        upgradeVersion.addProperty("isForce", versionInfo.isRecommendForce() ? 1 : 0);
        ReportRequest reportContent = new ReportRequest(appId, TRACKER_CLICK_TRUE, currentVersion, upgradeVersion);
        reportContent.setUserId(userId);
        RetrofitHttp.getInstance().popupReport(reportContent);
    }

    @Override
    public void onReceiveUpgradeAlert(VersionInfo versionInfo) {
        JsonObject upgradeVersion = new JsonObject();
        upgradeVersion.addProperty("appVersion", versionInfo.getAppVersion());
        upgradeVersion.addProperty("buildVersion", versionInfo.getBuildVersion());
        upgradeVersion.addProperty("type", versionInfo.getType());
        upgradeVersion.addProperty("isForce", versionInfo.isRecommendForce() ? 1 : 0);
        ReportRequest reportContent = new ReportRequest(appId, TRACKER_UPGRADE_DIALOG, currentVersion, upgradeVersion);
        reportContent.setUserId(userId);

        RetrofitHttp.getInstance().popupReport(reportContent);
    }

    @Override
    public void onCurrentVersionInfo(int appType, String appVersion, String buildVersion, String userId, String appId) {
        // addProperty replaces existing keys, so a repeat call overwrites the stored fields
        // instead of adding to them.
        currentVersion.addProperty("appVersion", appVersion);
        currentVersion.addProperty("buildVersion", buildVersion);
        currentVersion.addProperty("type", appType);
        this.userId = userId;
        this.appId = appId;
    }
}
