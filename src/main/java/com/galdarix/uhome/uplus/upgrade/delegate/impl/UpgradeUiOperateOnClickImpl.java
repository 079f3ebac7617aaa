/*
 * Handles the install, upgrade and cancel buttons of an upgrade prompt shown in an Activity for
 * one VersionInfo. Each handler logs, then acts through the UpgradeManager singleton and its
 * delegates. Cancel always closes the Activity, while install and upgrade close it only when the
 * version is not a recommended-force one.
 */
package com.galdarix.uhome.uplus.upgrade.delegate.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.upgrade.constants.Constants;
import com.galdarix.uhome.uplus.upgrade.delegate.SystemDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;

import java.io.File;

public class UpgradeUiOperateOnClickImpl implements UIProvider.OperateOnClick {

    private Activity mUiActivity;

    private VersionInfo mVersionInfo;

    public UpgradeUiOperateOnClickImpl(Activity uiActivity, VersionInfo versionInfo) {
        mUiActivity = uiActivity;
        mVersionInfo = versionInfo;
    }

    @Override
    public void onInstall() {
        UpgradeLog.logger().info("UpgradeUiOperateOnClickImpl onInstall");
        // The APK path comes from UpgradeUtil, with the prompt's Activity as context, and is
        // passed straight to the SystemDelegate for installation.
        File file = UpgradeUtil.getDownloadFile(mUiActivity);
        SystemDelegate systemDelegate = UpgradeManager.getInstance().getSystemDelegate();
        systemDelegate.installApk(mUiActivity, file);
        if (!mVersionInfo.isRecommendForce()) {
            if (mUiActivity != null) {
                mUiActivity.finish();
            }

        }
    }

    @Override
    public void onUpgrade() {
        UpgradeLog.logger().info("UpgradeUiOperateOnClickImpl onUpgrade");
        // With no network it only shows a toast and returns, so nothing is reported or downloaded
        // and the Activity stays open.
        if (!UpgradeManager.getInstance().isNetWorkAvailable()) {
            UpgradeManager.getInstance().getUiProvider().showToast(mUiActivity,
                    UIProvider.UpgradeTip.NETWORK_ERROR);
            return;
        }
        if (UpgradeManager.getInstance().isWifiConnected()) {
            UpgradeManager.getInstance().getUiProvider().showToast(mUiActivity,
                    UIProvider.UpgradeTip.DOWNLOAD_WIFI);
        } else {
            UpgradeManager.getInstance().getUiProvider().showToast(mUiActivity,
                    UIProvider.UpgradeTip.DOWNLOAD_DATA);
        }

        // Download is reported to the cloud only for prompts raised by a background (AUTO) check,
        // not for manual checks.
        if (mVersionInfo.getCheckState() == Constants.CheckState.AUTO) {
            UpgradeUtil.reportModel.reportDownload2Cloud(mVersionInfo);
        }

        // For a recommended-force version a downloading dialog is shown, the download runs without
        // a notification and the Activity stays open; otherwise the download runs with a
        // notification and the Activity closes.
        if (mVersionInfo.isRecommendForce()) {
            UpgradeUtil.showDownloadingDialog(mUiActivity, mVersionInfo);
            UpgradeManager.getInstance().applyDownloadFile(false, mVersionInfo);
        } else {
            UpgradeManager.getInstance().applyDownloadFile(true, mVersionInfo);
            if (mUiActivity != null) {
                mUiActivity.finish();
            }
        }
    }

    @Override
    public void onCancel() {
        UpgradeLog.logger().info("UpgradeUiOperateOnClickImpl onCancel");
        if (mUiActivity != null) {
            mUiActivity.finish();
        }

        // After closing, any force version saved by the last background check is offered again, so
        // cancelling an optional prompt can still lead to a forced one.
        UpgradeManager.getInstance().checkNeedUpgradeForceVersion();
    }
}
