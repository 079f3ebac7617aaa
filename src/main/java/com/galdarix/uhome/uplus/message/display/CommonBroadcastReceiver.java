/*
 * Receives the in-app broadcast that carries a serialized PushMessage. It runs the BtnFunc
 * registered for the message's msgName in CommonMessageConsignee, or DefaultFunc when none is
 * registered.
 */
package com.galdarix.uhome.uplus.message.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收类型消息的广播
 */
public class CommonBroadcastReceiver extends BroadcastReceiver {
    public static final String BROADCAST_MESSAGE = "broadcast_message";


    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessage message = (PushMessage) intent.getSerializableExtra(BROADCAST_MESSAGE);
        String msgName = message.getMsgName();

        BtnFunc btnFunc = CommonMessageConsignee.getInstance().getAction(msgName);
        if (btnFunc == null) {
            btnFunc = new MessageDisplayParser.DefaultFunc();
        }
        // -1 stands for no pressed button. DefaultFunc treats it as matching every extData callId.
        btnFunc.excute(context, message, -1);
    }


}
