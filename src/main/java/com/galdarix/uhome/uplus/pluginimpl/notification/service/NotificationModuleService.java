/*
 * Receives notification events from the system as a notification listener service and passes each
 * one to every registered proxy in the shared static list. Posted, removed, connected and
 * disconnected events all follow the same pattern: call the superclass, log a debug line, then
 * forward the same arguments to each non-null listener in list order. NotificationModule adds
 * entries to this list and removes them.
 */
package com.galdarix.uhome.uplus.pluginimpl.notification.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.galdarix.uhome.uplus.pluginapi.notification.NotificationListenerProxy;

import java.util.ArrayList;
import java.util.List;

public class NotificationModuleService extends NotificationListenerService {

    private static final String TAG = NotificationModuleService.class.getSimpleName();
    /**
     * Shared between this service and NotificationModule. Because it is static, listeners
     * registered before the system binds the service still receive events. Delivery follows
     * insertion order.
     */
    public static final List<NotificationListenerProxy> notificationListenerList = new ArrayList<>();

    /**
     * 收到系统推送通来，调用当前方法
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        NotificationModuleServiceLogHook.debug(TAG, "---notificationModuleService onNotificationPosted start");
        // The size check only skips the loop when the list is empty; null entries are skipped one
        // by one inside the loop.
        if (notificationListenerList.size() > 0) {
            for (NotificationListenerProxy notificationListener : notificationListenerList) {
                if (notificationListener != null) {
                    notificationListener.onNotificationPosted(sbn);
                }
            }
        }
    }

    /**
     * 当通知被移除时调用此方法
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap, int reason) {
        // The ranking map and removal reason are passed on exactly as received, so listeners see
        // the same reason code the system supplied.
        super.onNotificationRemoved(sbn, rankingMap, reason);
        NotificationModuleServiceLogHook.debug(TAG, "---notificationModuleService onNotificationRemoved");
        if (notificationListenerList.size() > 0) {
            for (NotificationListenerProxy notificationListener : notificationListenerList) {
                if (notificationListener != null) {
                    notificationListener.onNotificationRemoved(sbn, rankingMap, reason);
                }
            }
        }

    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        NotificationModuleServiceLogHook.debug(TAG, "---notificationModuleService onListenerConnected !");
        if (notificationListenerList.size() > 0) {
            for (NotificationListenerProxy notificationListener : notificationListenerList) {
                if (notificationListener != null) {
                    notificationListener.onListenerConnected();
                }
            }
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        NotificationModuleServiceLogHook.debug(TAG, "---notificationModuleService onListenerDisconnected !");
        if (notificationListenerList.size() > 0) {
            for (NotificationListenerProxy notificationListener : notificationListenerList) {
                if (notificationListener != null) {
                    notificationListener.onListenerDisconnected();
                }
            }
        }
    }
}
