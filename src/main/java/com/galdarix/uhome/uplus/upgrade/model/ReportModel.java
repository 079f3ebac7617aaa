/*
 * Sends the two upgrade-dialog events. A display goes through reportNewVersion2Cloud and a
 * download click through reportDownload2Cloud. Each first traces an event and its data type
 * through the EventTraceProvider held by UpgradeManager, then passes the same VersionInfo to the
 * matching UpgradeManager tracker method.
 */
package com.galdarix.uhome.uplus.upgrade.model;

import com.galdarix.uhome.uplus.upgrade.constants.Constants;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级弹窗的展示与点击下载上报(经 EventTraceProvider).
 */
public class ReportModel {

    public void reportNewVersion2Cloud(VersionInfo versionInfo) {
        report(Constants.GIO_EVENT_SHOW, Constants.DATA_SHOW, versionInfo);
        UpgradeManager.getInstance().trackerUpgradeAlert(versionInfo);
    }

    public void reportDownload2Cloud(VersionInfo versionInfo) {
        report(Constants.GIO_EVENT_DOWNLOAD, Constants.DATA_DOWNLOAD, versionInfo);
        UpgradeManager.getInstance().trackerUpgrade(versionInfo);
    }

    /**
     * Builds a fresh two-entry map for each call. A null versionInfo still produces a trace, with
     * a null URL value, which HashMap accepts.
     */
    private void report(String eventId, String dataType, VersionInfo versionInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put(Constants.GIO_KEY_DATA_TYPE, dataType);
        params.put(Constants.GIO_KEY_URL, versionInfo == null ? null : versionInfo.getResUrl());
        UpgradeManager.getInstance().getEventTraceProvider().trace(eventId, params);
    }
}
