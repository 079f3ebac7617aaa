package com.galdarix.uhome.uplus.community.data.listener;

import com.galdarix.uhome.uplus.community.data.notification.CommunityNotification;

/**
 * Told of each community group notification that NotificationManager hands on.
 */
public interface NotificationEventListener {
    void onNotificationUpdate(CommunityNotification notification);
}
