package com.galdarix.uhome.uplus.familychat.data.listener;

import com.galdarix.uhome.uplus.familychat.data.chatentity.ChatMessage;

/**
 * 接收消息
 */
public interface OnMessageListener {
    /**
     * Called with each received chat message; held by MessageListenerCenter.
     */
    void onReceiver(ChatMessage chatMessage);
}
