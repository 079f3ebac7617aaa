package com.galdarix.uhome.jpushchannel;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.galdarix.uhome.uppush.data.PushData;

/**
 * Takes the custom messages JPush delivers to the app and hands each to the JPush channel.
 */
public class JPushChannelReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage message) {
        JPushChannel.getInstance(context).receivePushData(new PushData(message.message, message.messageId));
    }
}
