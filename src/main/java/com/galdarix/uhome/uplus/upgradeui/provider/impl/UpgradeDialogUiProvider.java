/*
 * Base UIProvider that shows upgrade tip toasts and launches UpgradeDialogActivity. showToast maps
 * a tip to a string resource and posts the toast to the main thread. showActivity is final and
 * checks its inputs in order: a null dialog type or context ends the call. Install dialogs first
 * cancel the upgrade notification. An offer matching the running version is dropped. Only then is
 * the activity started, with the dialog type and version passed as intent extras.
 */
package com.galdarix.uhome.uplus.upgradeui.provider.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.manager.LocalDelegateManager;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.ui.R;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;
import com.galdarix.uhome.uplus.upgradeui.manager.NotificationManager;
import com.galdarix.uhome.uplus.upgradeui.ui.UpgradeDialogActivity;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

public abstract class UpgradeDialogUiProvider implements UIProvider {
    public UpgradeDialogUiProvider() {
    }

    @Override
    public void showToast(Context context, UpgradeTip upgradeTip) {
        // Fallback for any tip not matched below; for example, a null tip shows the app name
        // string.
        int tip = R.string.app_name;
        if(upgradeTip == UpgradeTip.CURRENT_ALREADY_NEW){
            tip = R.string.upgrade_current_version_new;
        }else if(upgradeTip == UpgradeTip.NETWORK_ERROR){
            tip = R.string.network_error_pls_check;
        }else if(upgradeTip == UpgradeTip.DOWNLOADING){
            tip = R.string.app_downloading;
        }else if(upgradeTip == UpgradeTip.DOWNLOAD_WIFI){
            tip = R.string.download_app_use_wifi;
        }else if(upgradeTip == UpgradeTip.DOWNLOAD_DATA){
            tip = R.string.download_app_not_use_wifi;
        }
        final String toast = context.getString(tip);
        if(!TextUtils.isEmpty(toast)){
            // Posting to the main looper lets callers on worker threads show a toast.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(()->new MToast(context,toast));
        }

    }

    @Override
    public final void showActivity(Context context, VersionInfo versionInfo, DialogType dialogType) {
        UpgradeUILog.logger().info("UpgradeDialogUiProvider showActivity dialogType =" + dialogType);
        if (dialogType == null) {
            UpgradeUILog.logger().info("showDialog dialogType is null ");
            return;
        }
        if (context == null){
            UpgradeUILog.logger().info("showDialog mContext is null");
            return;
        }
        if (dialogType == DialogType.INSTALL_NORMAL || dialogType == DialogType.INSTALL_FORCE){
            NotificationManager.getInstance().cancelNotification();
        }
        String currentAppVer = UpgradeUIApi.getInstance().getCurrentVersion();
        long currentVersionCode = LocalDelegateManager.getInstance().getSystemDelegate().getCurrentApkVersionCode(context);
        // Both the version name and the version code must match to skip the dialog. For example, a
        // name of "3.1.0" on both sides with codes 310 and 311 still shows it.
        if (currentAppVer.equals(versionInfo.getAppVersion()) && currentVersionCode == versionInfo.getVersionCode()){
            UpgradeUILog.logger().info("UpgradeDialogUiProvider showActivity currentVersion is new");
            return;
        }
        Intent intent = new Intent(context, UpgradeDialogActivity.class);
        // UpgradeDialogActivity.refreshDialogUi reads these two extras back by the same keys.
        intent.putExtra("dialogType", dialogType.getType());
        intent.putExtra("versionInfo", versionInfo);
        // Needed because the context may not be an Activity, and Android requires a new task to
        // start an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
