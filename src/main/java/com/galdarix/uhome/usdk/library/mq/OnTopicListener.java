package com.galdarix.uhome.usdk.library.mq;

import com.galdarix.uhome.usdk.library.mq.core.Message;

/**
 * A listener set on a cloned message gets it directly, and the message is not published to the
 * queue.
 */
public interface OnTopicListener {
    /**
     * 接收频道消息回调
     * @param topic     所属topic
     * @param message   接收到得消息
     */
    void onTopic(String topic, Message message);
}
