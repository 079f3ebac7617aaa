/*
 * Checks whether this app's own package is among the packages the system currently allows as
 * notification listeners, and logs the whole enabled set before answering.
 */
package com.galdarix.uhome.uplus.pluginimpl.notification.service;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import java.util.Set;

public class NotiPermissionUtils {
    private static final String TAG = "NotiPermissionUtils";

    public static boolean isNotificationListenerEnabled(Context context) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        NotiPermissionUtilsLogHook.info(TAG, "isNotificationListenerEnabled: " + packageNames);
        return packageNames.contains(context.getPackageName());
    }
}
