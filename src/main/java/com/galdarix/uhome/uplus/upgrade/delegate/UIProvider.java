/*
 * UI contract: showToast shows one of the UpgradeTip messages, and showActivity opens a dialog for
 * a version in the given DialogType.
 */
package com.galdarix.uhome.uplus.upgrade.delegate;

import android.content.Context;

import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

/**
 * 升级的界面: 提示与升级/安装弹窗.
 */
public interface UIProvider {

    void showToast(Context context, UpgradeTip upgradeTip);

    void showActivity(Context context, VersionInfo versionInfo, DialogType dialogType);

    /**
     * 提示文字的种类.
     */
    enum UpgradeTip {
        CURRENT_ALREADY_NEW,
        NETWORK_ERROR,
        DOWNLOADING,
        DOWNLOAD_WIFI,
        DOWNLOAD_DATA
    }

    /**
     * 弹窗按钮的操作.
     */
    interface OperateOnClick {

        /**
         * Install, upgrade and cancel are the three button actions a dialog can report through
         * OperateOnClick.
         */
        void onInstall();

        void onUpgrade();

        void onCancel();
    }
}
