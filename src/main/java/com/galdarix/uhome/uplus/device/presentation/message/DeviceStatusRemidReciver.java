/*
 * Relays a device status broadcast to DeviceStatusRemidActivity, copying its title, content and
 * button text extras; intents with any other action are ignored.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceStatusRemidReciver extends BroadcastReceiver {

    public static final String ACTION   = "com.galdarix.uhome.uplus.device.presentation.message.DEVICE_STATUS";
    public static final String TITLE    = "title";
    public static final String CONTENT  = "content";
    public static final String BTN_TEXT = "btn_txt";

    public DeviceStatusRemidReciver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (ACTION.equals(intent.getAction())) {
            Intent dstIntent = new Intent();

            dstIntent.setClass(context, DeviceStatusRemidActivity.class);
            // A receiver context has no task of its own, so the activity must start in a new task.
            dstIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dstIntent.putExtra(TITLE, intent.getStringExtra(TITLE));
            dstIntent.putExtra(CONTENT, intent.getStringExtra(CONTENT));
            // The button text arrives under BTN_TEXT ("btn_txt") but is passed on under
            // "btn_text", which is the key the started activity receives it under.
            dstIntent.putExtra("btn_text", intent.getStringExtra(BTN_TEXT));
            dstIntent.setPackage("com.galdarix.uhome.uplus");

            context.startActivity(dstIntent);
        }
    }
}
