package com.galdarix.uhome.uppush.channel;

import com.galdarix.uhome.uppush.data.PushData;

/**
 * A vendor push channel: it registers the device with the vendor, gives its push id and hands
 * every message it receives to the MessageReceiver it was started with.
 */
public interface PushChannel {

    int getChannelId();

    String getPushId();

    void init(MessageReceiver receiver, boolean debug);

    void clearNotification(int notificationId);

    interface MessageReceiver {
        void onMessageReceiver(PushData data);
    }
}
