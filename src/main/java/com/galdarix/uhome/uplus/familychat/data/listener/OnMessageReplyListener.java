package com.galdarix.uhome.uplus.familychat.data.listener;

/**
 * 接收消息回复
 */
public interface OnMessageReplyListener {
    /**
     * Reports the outcome of a reply; true means it succeeded.
     */
    void onReplyReceiver(boolean isSuccess);
}
