package com.galdarix.uhome.uplus.community.data.listener;

/**
 * Told when a new community push (a like or a comment) has been stored.
 */
public interface NotificationChangeListener {
    void onNotificationChanged();
}
