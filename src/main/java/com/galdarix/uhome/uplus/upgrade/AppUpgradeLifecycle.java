/*
 * Tracks whether any activity of the app is started, and holds at most one pending upgrade dialog:
 * a version plus a flag for the damaged-package variant. setWaitShowVersion stores the pending
 * dialog. When the started count goes from zero to one, onActivityStarted takes the pending
 * dialog, clears it under the lock, and shows the matching dialog on the activity that is
 * starting.
 */
package com.galdarix.uhome.uplus.upgrade;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;

/**
 * 记录应用是否在前台; 后台下载完成的版本等应用回到前台时再弹安装(或安装包损坏)弹窗.
 */
public class AppUpgradeLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final AppUpgradeLifecycle INSTANCE = new AppUpgradeLifecycle();

    /**
     * Number of activities between onActivityStarted and onActivityStopped; above zero means
     * foreground. With two started activities it is 2, and it returns to 0 only after both stop.
     */
    private int startedCount;
    private VersionInfo waitShowVersion;
    private boolean waitShowFileDamage;

    public static AppUpgradeLifecycle getInstance() {
        return INSTANCE;
    }

    private AppUpgradeLifecycle() {
    }

    public synchronized boolean isForeground() {
        return startedCount > 0;
    }

    public synchronized void setWaitShowVersion(VersionInfo versionInfo) {
        setWaitShowVersion(versionInfo, false);
    }

    /**
     * @param isFileDamage 待弹的是安装包损坏弹窗
     */
    public synchronized void setWaitShowVersion(VersionInfo versionInfo, boolean isFileDamage) {
        this.waitShowVersion = versionInfo;
        // The flag is forced to false when the version is null, so clearing the pending version
        // also clears the dialog kind.
        this.waitShowFileDamage = versionInfo != null && isFileDamage;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        VersionInfo toShow;
        boolean fileDamage;
        synchronized (this) {
            startedCount++;
            // Only the change from 0 to 1 counts as coming back to the foreground; switching
            // between activities keeps the count above zero and shows nothing.
            if (startedCount != 1 || waitShowVersion == null) {
                return;
            }
            toShow = waitShowVersion;
            fileDamage = waitShowFileDamage;
            // The pending dialog is cleared inside the lock before it is shown, so it appears once
            // even if another start follows.
            waitShowVersion = null;
            waitShowFileDamage = false;
        }
        // The dialog is shown outside the lock, so UI work does not hold the monitor that
        // isForeground and setWaitShowVersion use.
        UpgradeLog.logger().info("back to foreground, show waiting version {}", toShow);
        if (fileDamage) {
            UpgradeUtil.showDialog(activity, toShow, DialogType.UPGRADE_APK_FILE_DAMAGE);
        } else {
            UpgradeUtil.showInstallDialog(activity, toShow);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (this) {
            // Keeps the count from going below zero when a stop arrives for an activity whose
            // start was never counted.
            if (startedCount > 0) {
                startedCount--;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
