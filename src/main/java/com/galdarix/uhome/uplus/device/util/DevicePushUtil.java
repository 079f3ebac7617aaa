package com.galdarix.uhome.uplus.device.util;

import android.content.Context;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;
import com.galdarix.uhome.uplus.message.jpush.push.MessageHub;

/**
 * Hands notices that a device raises on the phone itself (e.g. an expired filter) to the message
 * hub's receivers, as if they had arrived by push. DeviceInjection initializes it with the app
 * context.
 */
public final class DevicePushUtil {

    private static Context appContext;

    private DevicePushUtil() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void sendNotify(Message message) {
        if (appContext == null) {
            Log.logger().warn("DevicePushUtil not initialized; notice dropped");
            return;
        }
        MessageHub.issued(appContext, message);
    }
}
