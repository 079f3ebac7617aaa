/*
 * Listens for IM events and handles new system messages whose attributes mark them as a kind to
 * save. For those it fills in the notification's type, description and group fields from the
 * attributes, stores it as unread and tells the conversation list to refresh. Other event types,
 * and system messages of kinds not saved, pass through untouched.
 */
package com.galdarix.uhome.im.db;

import android.content.Context;

import com.galdarix.uhome.im.AccountManager;
import com.galdarix.uhome.im.ConversationManager;
import com.galdarix.uhome.im.NotificationManager;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.listener.ImEvent;
import com.galdarix.uhome.im.listener.ImEventListener;

public class DBReceiver implements ImEventListener {

    /**
     * Passed to the user id lookup and to the description builder.
     */
    private Context mContext;

    public DBReceiver(Context context) {
        mContext = context;
    }

    @Override
    public boolean onEvent(ImEvent event) {
        switch (event.getType()) {
            case NEW_SYSTEM_MESSAGE:
                // The cast assumes NEW_SYSTEM_MESSAGE events always carry a Notification.
                Notification notification = (Notification) event.getData();
                NotificationManager nm = NotificationManager.getInstance();
                boolean b = NotificationManager.isNotificationSaveType(notification.getAttrs());
                if (b) {
                    // Called with the current account's user id before the save. Databases here
                    // are per user, since DbHelper names the file by user id.
                    nm.updateNotificationDAO(mContext, AccountManager.getInstance()
                            .getUserId(mContext));
                    notification.setType(NotificationManager
                            .getNotificationTypeByMsgType(notification.getAttrs()));
                    notification
                            .setDescription(NotificationManager.getNotificationContentByMsgType(
                                    mContext, notification.getAttrs()));
                    notification.setGroupId(NotificationManager
                            .getNotificationGroupIdByMsgGroupId(notification.getAttrs()));
                    notification.setGroupNo(NotificationManager
                            .getNotificationGroupNoByMsgGroupNo(notification.getAttrs()));
                    notification.setGroupName(NotificationManager
                            .getNotificationGroupNameByMsgGroupName(notification.getAttrs()));
                    notification.setGroupIcon(NotificationManager
                            .getNotificationGroupIconByMsgGroupIcon(notification.getAttrs()));
                    // A new notification always starts unread with status 0.
                    notification.setUnread(true);
                    notification.setStatus(0);
                    nm.saveNotification(notification);
                    ConversationManager.getInstance().notifyListChanged();
                }
                break;
            default:
                break;
        }
        // Always false, whatever the event type.
        return false;
    }
}
