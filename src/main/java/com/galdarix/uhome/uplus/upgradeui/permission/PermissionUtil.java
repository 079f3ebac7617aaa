/*
 * Requests Android permissions through a separate PermissionActivity and passes the caller's
 * listener across by a random key. requestPermission stores the listener under a fresh UUID in a
 * shared concurrent map and puts that key and the permissions into the intent; the activity then
 * calls fetchListener, which removes the listener, so each one can be fetched only once.
 * hasPermission checks the current grant state and treats the notification pseudo-permission as
 * the notification switch. isGranted reads a result array.
 */
package com.galdarix.uhome.uplus.upgradeui.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.upgrade.listener.PermissionListener;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 权限申请: 监听按 key 登记, 由 PermissionActivity 申请后取回并回调.
 */
public class PermissionUtil {
    /**
     * 通知权限不是系统权限, 以通知开关为准.
     */
    public static final String PERMISSION_NOTIFICATION = "com.uhome.haier.PERMISSION_NOTIFICATION";

    /**
     * Shared across threads and activities; an entry stays until fetchListener removes it.
     */
    private static final Map<String, PermissionListener> LISTENERS = new ConcurrentHashMap<>();

    private PermissionUtil() {
    }

    /**
     * 打开 PermissionActivity 申请权限.
     */
    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        // A new key for each request, so two requests running at once never share a listener slot.
        String key = UUID.randomUUID().toString();
        if (listener != null) {
            LISTENERS.put(key, listener);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.LISTENER_TAG, key);
        intent.putExtra(PermissionActivity.PERMISSION, permissions);
        // Starting an activity from a Context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 取回并移除 key 的监听.
     */
    public static PermissionListener fetchListener(String key) {
        // Removing rather than reading means a second fetch with the same key returns null.
        return key == null ? null : LISTENERS.remove(key);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        // A null array counts as granted, and so does an empty one, because the loop below then
        // runs zero times.
        if (permissions == null) {
            return true;
        }
        // The first missing permission ends the check; for example {CAMERA,
        // PERMISSION_NOTIFICATION} with notifications switched off returns false at the second
        // entry.
        for (String permission : permissions) {
            if (PERMISSION_NOTIFICATION.equals(permission)) {
                if (!isNotificationEnabled(context)) {
                    return false;
                }
            } else if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(int... grantResults) {
        // Unlike hasPermission, an empty or null result array counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
