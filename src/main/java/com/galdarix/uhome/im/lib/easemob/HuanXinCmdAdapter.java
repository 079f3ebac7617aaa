/*
 * Turns an SDK command message into the app's Notification by copying its id, sender, receiver,
 * time and unread flag, and passes the whole message to setAttrs so its attributes can be taken
 * from it. A null message gives null.
 */
package com.galdarix.uhome.im.lib.easemob;

import com.easemob.chat.EMMessage;
import com.galdarix.uhome.im.entity.Notification;

public class HuanXinCmdAdapter {
    private static final String TAG = HuanXinCmdAdapter.class.getSimpleName();

    public static Notification convert(EMMessage msg) {
        Notification notification = null;
        if (msg != null) {
            String id = msg.getMsgId();
            String senderId = msg.getFrom();
            String receiveId = msg.getTo();
            long time = msg.getMsgTime();
            notification = new Notification();
            notification.setId(id);
            notification.setTime(time);
            notification.setSenderId(senderId);
            notification.setReceiveId(receiveId);
            notification.setUnread(msg.isUnread());
            notification.setAttrs(msg);
        }
        return notification;
    }
}
