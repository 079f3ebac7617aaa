/*
 * Singleton that removes the package-download system notification by its fixed id.
 */
package com.galdarix.uhome.uplus.upgradeui.manager;

import android.content.Context;

import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

/**
 * 安装包下载的系统通知.
 */
public class NotificationManager {
    /**
     * cancel only removes a notification that was posted with this same id.
     */
    public static final int NOTIFICATION_ID = 0x5570;
    private static final NotificationManager INSTANCE = new NotificationManager();

    public static NotificationManager getInstance() {
        return INSTANCE;
    }

    private NotificationManager() {
    }

    /**
     * 清除下载通知.
     */
    public void cancelNotification() {
        // Catching RuntimeException keeps cancel from crashing the caller. For example, a null
        // context gives a NullPointerException, which is only logged at info.
        try {
            Context context = UpgradeManager.getContext();
            // The platform class is named in full because this class has the same simple name.
            android.app.NotificationManager manager =
                    (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
        } catch (RuntimeException e) {
            UpgradeUILog.logger().info("cancelNotification {}", e.getMessage());
        }
    }
}
