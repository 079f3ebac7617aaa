package com.galdarix.uhome.uplus.message.jpush.push;

import android.content.Context;

import com.galdarix.uhome.uplus.message.jpush.entity.Message;

/**
 * Returning true stops MessageHub from offering the message to later receivers.
 */
public interface OnReceiveInterface {

    /**
     * 接收业务消息
     * @param context
     * @param message 消息内容
     * @return 是否不再分发消息
     */
    boolean receive(Context context, Message message);
}
