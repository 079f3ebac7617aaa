/*
 * Broadcast receiver for send receipts of family chat messages routed by ConversationStatusFilter.
 * It finds the stored message by the receipt's sendId and updates its timestamp and state through
 * MessageDataHelper. It then reports the outcome to the reply listener in MessageListenerCenter,
 * if one is registered.
 */
package com.galdarix.uhome.uplus.familychat.data;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.familychat.data.listener.MessageListenerCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭群聊信息发送状态接收器
 */

public class ConversationStatusReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.galdarix.uhome.uplus.family.conversation.status";
    public static final String DATA = "data";

    @Override
    public void onReceive(Context context, Intent intent) {
        String originMessage = intent.getStringExtra(DATA);
        try {
            JSONObject message = new JSONObject(originMessage);
            String code = message.optString("code");
            String messageId = message.optString("sendId");
            ContentValues values = new ContentValues();
            // 更新消息状态
            values.put("timestamp",
                    System.currentTimeMillis());
            // A code of "00000" sets state 0 and is reported to the listener as true. Any other
            // code, including an absent one, sets state 1 and reports false.
            if ("00000".equals(code)) {
                values.put("state",
                        0);
            } else {
                values.put("state",
                        1);
            }
            new MessageDataHelper(context).updateMessageByFamilyTaskId(messageId, values);
            // 通知回执监听
            MessageListenerCenter center = MessageListenerCenter.getInstance();
            if (center.getOnMessageReplyListener() != null) {
                center.getOnMessageReplyListener().onReplyReceiver("00000".equals(code));
            }
        } catch (JSONException e) {
            // Invalid JSON is logged, and neither the stored message nor the listener is touched.
            e.printStackTrace();
        }
    }
}
