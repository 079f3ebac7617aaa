/*
 * Callbacks that report upgrade-dialog activity: a click on upgrade, a shown alert, and the
 * current app's version details.
 */
package com.galdarix.uhome.uplus.upgrade.provider;

import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

/**
 * 升级弹窗的统计上报.
 */
public interface TrackerProvider {

    void onClickUpgrade(VersionInfo versionInfo);

    void onReceiveUpgradeAlert(VersionInfo versionInfo);

    /**
     * Takes the app type, both version strings, the user and the app id as separate arguments
     * rather than one model object.
     */
    void onCurrentVersionInfo(int appType, String appVersion, String buildVersion, String userId, String appId);
}
