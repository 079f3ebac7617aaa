/*
 * Turns JPush custom-message broadcasts into Message objects. The Base64 payload under
 * EXTRA_MESSAGE is decoded to JSON and built into a Message. That message is reported with status
 * 2 through MessageHub and then offered to the registered listeners.
 */
package com.galdarix.uhome.uplus.message.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.push.MessageHub;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;

import java.util.List;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String payloadBase64 = bundle.getString(JPushConstant.EXTRA_MESSAGE);
        // Broadcasts without the message extra are ignored.
        if (payloadBase64 != null) {
            // The bytes become a String with the platform default charset.
            String payload = new String(Base64.decode(payloadBase64, Base64.NO_WRAP));
            Log.d("UPushMessage", "payload:" + payload);
            Message msg = buildMessage(payload);
            if (msg != null) {
                // The status report is started before any listener runs, so it is sent even if no
                // listener handles the message.
                MessageHub.reportMessageStatus(context, msg.getMsgId(), 2);
                callback(context, msg);
            }
        }
    }

    private Message buildMessage(String payload) {
        JSONObject pushMessage = null;
        try {
            // If parsing fails, the exception is printed and Message.build receives null.
            pushMessage = new JSONObject(payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Message.build(pushMessage);
    }

    // stops at the first receiver that handles the message
    private void callback(Context context, Message msg) {
        boolean flag = false;
        List<OnReceiveInterface> onReceiveInterfaceList = MessageHub.getOnReceiveInterfaceList();
        // Iterates the live list from MessageHub in registration order.
        for (OnReceiveInterface onReceiveInterface : onReceiveInterfaceList) {
            if (onReceiveInterface == null) {
                continue;
            }
            flag = onReceiveInterface.receive(context, msg);
            if (flag) {
                break;
            }
        }
    }
}
