/*
 * Process-wide entry point of the upgrade module, with every method forwarding unchanged to the
 * UpgradeManager singleton. State such as the user id, notification limits and Wi-Fi auto-download
 * therefore lives in that manager and is shared with any other caller of it.
 */
package com.galdarix.uhome.uplus.upgrade.api;

import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.provider.VersionCallBack;

import java.util.Date;

/**
 * 升级模块对外的接口; 界面层(UpgradeUIApi)在它之上接入自己的界面与数据源.
 */
public class UpgradeApi {
    private static final UpgradeApi INSTANCE = new UpgradeApi();

    public static UpgradeApi getInstance() {
        return INSTANCE;
    }

    /**
     * Protected rather than private so a subclass can extend this entry point, while getInstance
     * hands out only INSTANCE.
     */
    protected UpgradeApi() {
    }

    public void setUserId(String userId) {
        UpgradeManager.getInstance().setUserId(userId);
    }

    public String getCurrentVersion() {
        return UpgradeManager.getInstance().getCurrentVersion();
    }

    /**
     * 手动检测新版本; isShowUI 时有新版本弹升级窗, 没有时提示已是最新.
     */
    public void checkServiceFullVersion(boolean isShowUI, VersionCallBack callBack) {
        UpgradeManager.getInstance().checkServiceFullVersion(isShowUI, callBack);
    }

    /**
     * 自动检测新版本(启动时).
     */
    public void checkServiceAvailableVersion(String userId, VersionCallBack callBack) {
        // The user id is passed straight through here, separate from setUserId.
        UpgradeManager.getInstance().checkServiceAvailableVersion(userId, callBack);
    }

    public void setNotificationApplyForbid(boolean forbid) {
        UpgradeManager.getInstance().setNotificationApplyForbid(forbid);
    }

    public void setNotificationApplyTime(Date date) {
        UpgradeManager.getInstance().setNotificationApplyTime(date);
    }

    public boolean isWifiAutoDownload() {
        return UpgradeManager.getInstance().isWifiAutoDownload();
    }

    public void setWifiAutoDownload(boolean autoDownload) {
        UpgradeManager.getInstance().setWifiAutoDownload(autoDownload);
    }
}
