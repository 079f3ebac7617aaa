/*
 * Helpers for device push handling: the event names and JSON keys shared by the filters and
 * receivers, a foreground check, and notification posting. showOrderUnbindNotifaction and
 * showDefaultNotification both go through the private showNotification. That method builds a
 * NotificationCompat notification whose tap launches the given intent as an activity. Each
 * notification posted here uses the single id NOTIFY_MSG_HOME, so a new one replaces the one still
 * showing.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.List;

public class DeviceMessageUtils {

    public static final String SMARTSCENE_STATUS_REMIND = "SMARTSCENE_STATUS_REMIND";
    public static final String SMARTSCENE_STATUS_WARN   = "SMARTSCENE_STATUS_WARN";

    public static final String UPLUS_ORDER_DEVEXIT    = "UPLUS_ORDER_DEVEXIT";
    public static final String UPLUS_UNBINDDEV_CHANGE = "UPLUS_UNBINDDEV_CHANGE";

    public static final int NOTIFY_MSG_HOME = 0;

    /**
     * Keys of the pushed JSON as DeviceRemindFilter and DeviceRemindReceiver read it: "type" and
     * the "data" object sit at the top level, while "eventType" and "extData" sit inside that
     * "data" object.
     */
    public static final String KEY_DATA              = "data";
    public static final String KEY_DATA_MESSAGE_TYPE = "type";
    public static final String TYPE_DATA_MESSAGE_EVENT = "SimpleEvent";
    public static final String KEY_DATA_EVENT_TYPE   = "eventType";
    public static final String KEY_EXT_DATA          = "extData";

    /**
     * 当前应用是否处于前台可应
     */
    public static boolean isAppTop(final Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is inspected. The app counts as foreground only when that task's top
        // activity belongs to this package; with no task of its own (nothing open) it is not.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName)
                && currentPackageName.equals(context.getPackageName()))
            return true;
        return false;
    }

    /**
     * 解绑通知消息
     */
    public static void showOrderUnbindNotifaction(Context context, String message, String name) {

        //弹通知
        String title = context.getString(R.string.sbthcg);
        // Fills the "***" placeholder for the notification text; e.g. message "Device *** was
        // unbound" with name "Kitchen" gives "Device Kitchen was unbound". The raw message and
        // name travel as extras so that JumpOrderUnbindActivity can do its own split.
        String content = message.replace("***", name);
        // An implicit intent by action string; it has to resolve to an activity, because
        // showNotification wraps it with PendingIntent.getActivity.
        Intent intent = new Intent("com.galdarix.uhome.uplus.device.presentation.message.JumpOrderUnbindActivity");
        intent.putExtra("message", message);
        intent.putExtra("name", name);
        showDefaultNotification(context, title, content, intent);
    }

    /**
     * 弹通知
     */
    public static void showDefaultNotification(Context context, String title, String content, Intent intent) {

        showNotification(context, title, content, NOTIFY_MSG_HOME, intent);

    }

    private static void showNotification(Context context, String title, String content,
                                         int notificationId, Intent intent) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setTicker(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_notify);
        // Notification.PRIORITY_DEFAULT exists from API 16 (JELLY_BEAN), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            builder.setPriority(Notification.PRIORITY_DEFAULT);

        builder.setDefaults(Notification.DEFAULT_ALL);

        Notification notification = builder.build();

        // Request code 0 with FLAG_UPDATE_CURRENT means a pending intent matching an earlier one
        // is reused with its extras replaced by this intent's, so the latest mac/text or
        // message/name is what a tap delivers.
        notification.contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Plain assignment replaces whatever flags build() set, leaving only auto-cancel so that a
        // tap dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already shown replaces that notification instead of stacking a new
        // one.
        mNotificationManager.notify(notificationId, notification);
    }
}
