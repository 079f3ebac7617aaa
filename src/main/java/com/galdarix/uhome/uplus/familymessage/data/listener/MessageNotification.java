/*
 * Posts status-bar notices for family events through one lazily created instance that holds the
 * application context. Each show method looks up the NotificationManager and builds the same
 * notification: title, text, ticker, time, app icon, default priority and all default effects on
 * the "uplus_default_channel" channel. It then attaches a click PendingIntent, sets auto-cancel
 * and posts the notice. The invite notice uses the id and intent the caller passes. The exit and
 * kicked notices both post under id 0 and open NotificationActivity on tab 0, so whichever comes
 * later replaces the earlier one.
 */
package com.galdarix.uhome.uplus.familymessage.data.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galdarix.uhome.uplus.familymessage.R;
import com.galdarix.uhome.uplus.familymessage.presentation.join.NotificationActivity;

/**
 * 显示通知栏消息类
 */
public class MessageNotification {
    /**
     * Created on the first getInstance call and reused after that, so every caller shares one ctx.
     */
    private static MessageNotification instance;// 管理类的实例
    private Context ctx;
    /**
     * Fetched again at the start of each show method instead of once in the constructor.
     */
    private NotificationManager notificationManager;// 通知栏消息管理器

    /**
     * 初始化
     */
    private MessageNotification(Context context) {
        this.ctx = context;
    }

    /**
     * 判断单例的实例是否存在,若不存在新建一个
     *
     * @param context 上下文
     * @return 单例实例
     */
    public static MessageNotification getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's context, so the long-lived
            // instance does not hold on to an Activity.
            instance = new MessageNotification(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 消息跳转页面
     *
     * @param msgId 消息id
     * @return 打开通知页面的PendingIntent
     */
    private PendingIntent getPendingIntent(String msgId) {
        // Gives the same target as showKickedNotification: NotificationActivity on tab 0 with
        // request code 0. FLAG_CANCEL_CURRENT cancels any earlier matching pending intent and
        // replaces it with this one.
        Intent notificationIntent = new Intent(ctx, NotificationActivity.class);
        notificationIntent.putExtra("intent_tab_index", 0);
        //进行页面跳转
        return PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 发送邀请家庭的消息通知
     * @param title 标题
     * @param content 内容
     * @param notifyId 通知ID
     * @param intent 点击通知打开的页面
     */
    public void showInviteNotification(String title, String content, int notifyId, Intent intent) {

        //通知栏事件
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the builder that takes only a Context, so the channel has to be set by hand below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setContentTitle(title);//标题
        builder.setContentText(content);//通知内容
        builder.setTicker(content);//通知进入状态提示
        builder.setWhen(System.currentTimeMillis());//通知发送时间
        builder.setSmallIcon(R.drawable.uplus_ic_app);//通知图标
        builder.setPriority(Notification.PRIORITY_DEFAULT);//默认优先级
        builder.setDefaults(Notification.DEFAULT_ALL);//默认全部
        // On Android 8.0 and later the notice only appears if a channel with this id has been
        // created.
        builder.setChannelId("uplus_default_channel");
        Notification nofi = builder.build();
        // Using notifyId as the request code keeps pending intents apart for different ids.
        // FLAG_UPDATE_CURRENT swaps in the new intent's extras when one with the same id already
        // exists.
        nofi.contentIntent = PendingIntent.getActivity(ctx, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);//点击跳转
        // Assignment replaces any flags left by build() with auto-cancel alone.
        nofi.flags = Notification.FLAG_AUTO_CANCEL;//点击消息取消
        notificationManager.notify(notifyId, nofi);//通知
    }

    /**
     * 发送退出家庭的消息通知
     * @param title 通知标题文案
     * @param content 通知内容
     * @param msgId 消息id
     */
    public void showExitNotification(String title, String content, String msgId) {
        // 通知栏事件
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setContentTitle(title);//标题
        builder.setContentText(content);//通知内容
        builder.setTicker(content);//通知进入状态提示
        builder.setWhen(System.currentTimeMillis());//通知发送时间
        builder.setSmallIcon(R.drawable.uplus_ic_app);//通知图标
        builder.setPriority(Notification.PRIORITY_DEFAULT);//默认优先级
        builder.setDefaults(Notification.DEFAULT_ALL);//默认全部
        builder.setChannelId("uplus_default_channel");
        Notification notification = builder.build();
        notification.contentIntent = getPendingIntent(msgId);//点击跳转
        notification.flags = Notification.FLAG_AUTO_CANCEL;//点击消息取消
        // A fixed id 0 means a newer exit or kicked notice replaces the one already shown.
        int id = 0;
        notificationManager.notify(id, notification);//通知
    }
    
    /**
     * 发送被踢出家庭的消息通知
     * @param title 消息标题
     * @param content 消息内容
     */
    public void showKickedNotification(String title, String content){
        // 通知栏事件
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setContentTitle(title);//标题
        builder.setContentText(content);//通知内容
        builder.setTicker(content);//通知进入状态提示
        builder.setWhen(System.currentTimeMillis());//通知发送时间
        builder.setSmallIcon(R.drawable.uplus_ic_app);//通知图标
        builder.setPriority(Notification.PRIORITY_DEFAULT);//默认优先级
        builder.setDefaults(Notification.DEFAULT_ALL);//默认全部
        builder.setChannelId("uplus_default_channel");
        Notification notification = builder.build();

        //进行页面跳转
        Intent intent = new Intent(ctx, NotificationActivity.class);
        intent.putExtra("intent_tab_index", 0);
        // Same target, request code and flag as getPendingIntent, so it cancels and replaces that
        // intent too.
        notification.contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);//点击跳转
        notification.flags = Notification.FLAG_AUTO_CANCEL;//点击消息取消
        int id = 0;
        notificationManager.notify(id, notification);//通知
    }
}
