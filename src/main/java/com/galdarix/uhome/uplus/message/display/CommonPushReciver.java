/*
 * Receives common push JSON under ACTION and parses it with Gson into a PushMessage, unless the
 * user is in no-disturb mode. A message without a view section goes to CommonBroadcastReceiver: by
 * an in-package broadcast when the app is in the foreground, or, in the background, by a
 * notification whose tap sends that broadcast. A message with a view is shown by its showType as a
 * toast, a notification, a dialog or both. A dialog opens PushDialogActivity only once the top
 * activity is no longer a welcome or guide page.
 */
package com.galdarix.uhome.uplus.message.display;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommonPushReciver extends BroadcastReceiver {
    /**
     * CommonPushFilter places this action and extra key in its FilterResult for the messages it
     * accepts.
     */
    public static final String ACTION = "com.galdarix.uhome.uplus.COMMON_PUSH";
    public static final String DATA = "data";
    /**
     * Action of the in-package broadcast that carries a PushMessage to CommonBroadcastReceiver.
     */
    public static final String ACTION_BROADCAST = "com.galdarix.uhome.uplus.BROAD_CAST";

    @Override
    public void onReceive(Context context, Intent intent) {
        // blockingFirst runs the no-disturb check synchronously on the receiver thread. When it is
        // true, the message is dropped with no log.
        boolean isNoDisturb = UserInjection.provideIsInNoDisturb().executeUseCase().blockingFirst();
        if (!isNoDisturb) {
            String data = intent.getStringExtra(DATA);
            // Any failure while parsing or presenting is caught and printed, so it never escapes
            // onReceive. This includes a null reached inside parseMsg.
            try {
                Gson gson = new Gson();
                PushMessage msg = gson.fromJson(data,
                        PushMessage.class);
                parseMsg(context, msg);
            } catch (Exception excption) {
                excption.printStackTrace();
            }
        }
    }

    private void parseMsg(Context context, PushMessage msg) {
        // A message with no body is ignored.
        if (msg.getBody() != null) {
            if (msg.getBody().getView() == null) {
                if (isBackground(context)) {
                    showNotificationNoAlert(context, msg);
                } else {
                    Intent intent = new Intent(ACTION_BROADCAST);
                    // setPackage restricts delivery to receivers inside this app.
                    intent.setPackage(context.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(CommonBroadcastReceiver.BROADCAST_MESSAGE, msg);
                    context.sendBroadcast(intent);
                }
                // Returning here keeps view-less messages out of show, which reads the view
                // unchecked.
                return;
            }
            show(context,msg);
        }
    }

    private void show(Context context, PushMessage msg) {
        // 0 gives a toast and 1 a notification. 2, 20, 21 and 22 give a dialog, or a notification
        // in the background. 3 gives a foreground-only dialog plus a notification in every case. 4
        // only logs, and 5 logs and then acts like 3. Any other value shows nothing.
        int _showType = msg.getBody().getView().getShowType();
        if (isShowToast(_showType)) {
            showToast(context, msg);
        } else if (isShowNotify(_showType)) {
            showNotification(context, msg);
        } else if (isShowDialog(_showType)) {
            if (!isBackground(context)) {
                showDialog(context, msg);
            } else {
                showNotification(context, msg);
            }
        } else if (isShowDialogNotify(_showType)) {
            if (!isBackground(context)) {
                showDialog(context, msg);
            }
            showNotification(context, msg);
        }else if (isShowRedMark(_showType)) {
            Log.logger().warn("red mark, unsupport display type");
        }else if(isShowRedMarkDialogNotify(_showType)) {
            Log.logger().warn("red mark, unsupport display type");
            if (!isBackground(context)) {
                showDialog(context, msg);
            }
            showNotification(context, msg);
        }
    }

    private boolean isShowToast(int showType) {
        return showType == 0;
    }
    private boolean isShowNotify(int showType) {
        return showType == 1;
    }
    private boolean isShowDialog(int showType) {
        return showType == 2 || showType == 20 || showType == 21 || showType == 22;
    }
    private boolean isShowDialogNotify(int showType) {
        return showType == 3;
    }
    private boolean isShowRedMark(int showType) {
        return showType == 4;
    }
    private boolean isShowRedMarkDialogNotify(int showType) {
        return showType == 5;
    }

    private void showToast(Context context, PushMessage msg) {
        new MToast(context,msg.getBody().getView().getContent());

    }
    private void showNotification(Context context,PushMessage msg) {
        //通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(msg.getBody().getView().getTitle());
        builder.setContentText(msg.getBody().getView().getContent());
        builder.setTicker(msg.getBody().getView().getContent());
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_notify);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        // A tap opens PushDialogActivity with the message, and FLAG_AUTO_CANCEL then clears the
        // notification.
        notification.contentIntent = getPendingIntent(context, msg);
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService("notification");
        // Fixed id 0, so each notification of this kind replaces the previous one. View-less ones
        // use id 1 and sit beside it.
        mNotificationManager.notify(0, notification);
    }

    private void showNotificationNoAlert(Context context,PushMessage msg) {
        //通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // View-less messages have no title or text, so the extData page URL fills title, text and
        // ticker. A missing page throws, and onReceive catches it.
        builder.setContentTitle(msg.getBody().getExtData().getPage().getUrl());
        builder.setContentText(msg.getBody().getExtData().getPage().getUrl());
        builder.setTicker(msg.getBody().getExtData().getPage().getUrl());
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_notify);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        // The tap replays the same broadcast the foreground path sends, so CommonBroadcastReceiver
        // handles it either way.
        notification.contentIntent = getPendingIntentBroadcast(context, msg);
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService("notification");
        mNotificationManager.notify(1, notification);
    }

    private static PendingIntent getPendingIntent(Context context,PushMessage message) {

        Intent it = new Intent(context, PushDialogActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("message", message);
        return PendingIntent.getActivity(context, 0, it, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static PendingIntent getPendingIntentBroadcast(Context context,PushMessage message) {
        Intent intent = new Intent(ACTION_BROADCAST);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CommonBroadcastReceiver.BROADCAST_MESSAGE, message);
        return PendingIntent.getBroadcast(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void showDialog(final Context context, final PushMessage msg){
        // A daemon timer checks at once and then every second until the top activity is not a
        // target page. It then starts the dialog and cancels itself.
        final Timer timer = new Timer(true);
        TimerTask tast = new TimerTask() {
            @Override
            public void run() {
                if (isTargetPage(context)) {
                    return;
                }
                Intent it = new Intent(context, PushDialogActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("message", msg);
                context.startActivity(it);
                // Cancelling inside run ends the polling after the single launch.
                timer.cancel();
            }
        };
        timer.schedule(tast, 0, 1000);
    }

    /**
     * Finds this app's own process by package name. Background means its importance is neither
     * foreground nor visible. If the process is not listed, the app counts as foreground.
     */
    private static boolean isBackground(Context context) {
        boolean isBackground = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                isBackground = !(appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                break;
            }
        }
        return isBackground;
    }

    private static boolean isTargetPage(Context context) {
        boolean isTarget = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        // Only the top activity of the most recent task is examined. A class name containing
        // "WelcomeActivity" or "GuideActivity" anywhere counts, and showDialog keeps waiting while
        // one is on top.
        String runningPage = runningTaskInfos.get(0).topActivity.getClassName();
        if(runningPage.indexOf("WelcomeActivity")!=-1
                ||(runningPage.indexOf("GuideActivity")!=-1))
            isTarget=true;
        return isTarget;
    }
}
