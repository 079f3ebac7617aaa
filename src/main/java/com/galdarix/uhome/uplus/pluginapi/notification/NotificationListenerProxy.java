package com.galdarix.uhome.uplus.pluginapi.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * @ClassName NotificationListenerProxy
 */
public interface NotificationListenerProxy {

    /**
     * 连接监听
     */
    void onListenerConnected();

    /**
     * 断开监听
     */
    void onListenerDisconnected();

    /**
     * 状态栏通知出现回调
     *
     * @param sbn 状态栏通知
     */
    void onNotificationPosted(StatusBarNotification sbn);

    /**
     * 状态栏通知移除回调
     *
     * @param sbn        移除的通知
     * @param rankingMap 排序
     * @param reason     移除原因  {@link NotificationListenerService#REASON_CLICK}
     *                   {@link NotificationListenerService#REASON_CANCEL}
     *                   {@link NotificationListenerService#REASON_CANCEL_ALL}
     *                   {@link NotificationListenerService#REASON_ERROR}
     *                   {@link NotificationListenerService#REASON_PACKAGE_CHANGED}
     *                   {@link NotificationListenerService#REASON_USER_STOPPED}
     *                   {@link NotificationListenerService#REASON_PACKAGE_BANNED}
     *                   {@link NotificationListenerService#REASON_APP_CANCEL}
     *                   {@link NotificationListenerService#REASON_APP_CANCEL_ALL}
     *                   {@link NotificationListenerService#REASON_LISTENER_CANCEL}
     *                   {@link NotificationListenerService#REASON_LISTENER_CANCEL_ALL}
     *                   {@link NotificationListenerService#REASON_GROUP_SUMMARY_CANCELED}
     *                   {@link NotificationListenerService#REASON_GROUP_OPTIMIZATION}
     *                   {@link NotificationListenerService#REASON_PACKAGE_SUSPENDED}
     *                   {@link NotificationListenerService#REASON_PROFILE_TURNED_OFF}
     *                   {@link NotificationListenerService#REASON_UNAUTOBUNDLED}
     *                   {@link NotificationListenerService#REASON_CHANNEL_BANNED}
     *                   {@link NotificationListenerService#REASON_SNOOZED}
     *                   {@link NotificationListenerService#REASON_TIMEOUT}
     *                   {@link NotificationListenerService#REASON_CHANNEL_REMOVED}
     *                   {@link NotificationListenerService#REASON_CLEAR_DATA}
     */
    void onNotificationRemoved(StatusBarNotification sbn, NotificationListenerService.RankingMap rankingMap, int reason);
}
