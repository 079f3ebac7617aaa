package com.galdarix.uhome.uppush;

import android.content.Context;

import com.galdarix.uhome.jpushchannel.JPushChannel;

/**
 * Starts the push client on the JPush channel and gives it to its users.
 */
public class UpPushInjection {

    /**
     * Starts the client once; later calls keep the first one.
     */
    public static synchronized void initialize(Context context) {
        if (PushCenter.getInstance() != null) {
            return;
        }
        JPushChannel channel = JPushChannel.getInstance(context);
        PushCenter pushCenter = new PushCenter(context, channel);
        PushCenter.setInstance(pushCenter);
        channel.init(pushCenter, false);
    }

    /**
     * The running client; null before initialize.
     */
    public static PushCenter provideManager() {
        return PushCenter.getInstance();
    }
}
