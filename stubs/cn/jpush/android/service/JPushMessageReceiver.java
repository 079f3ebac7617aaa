/*
 * Stand-in for the Jiguang JPush Android SDK's JPushMessageReceiver (not served by any registry
 * here). The SDK delivers a custom message pushed to this device to the app's subclass, declared
 * for the action cn.jpush.android.intent.RECEIVER_MESSAGE, which hands it to onMessage. There is no
 * push server: such a delivery (the message text under JPushInterface.EXTRA_MESSAGE, its id under
 * cn.jpush.android.MSG_ID) comes only from what stands in for one on this machine.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;

public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cn.jpush.android.intent.RECEIVER_MESSAGE".equals(intent.getAction())
                && intent.getStringExtra(JPushInterface.EXTRA_MESSAGE) != null) {
            CustomMessage message = new CustomMessage();
            message.messageId = intent.getStringExtra("cn.jpush.android.MSG_ID");
            message.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            onMessage(context, message);
        }
    }

    public void onMessage(Context context, CustomMessage message) {
    }
}
