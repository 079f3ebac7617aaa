/*
 * Callback that hands one NotificationMessage object to the implementer through onNotify.
 */
package com.galdarix.uhome.uplus.community.data.listener;

import com.galdarix.uhome.uplus.community.data.database.NotificationMessage;

public interface OnNotificationListener {
    public void onNotify(NotificationMessage notificationMessage);
}
