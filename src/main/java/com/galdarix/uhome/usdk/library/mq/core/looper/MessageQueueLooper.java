/*
 * Base for loopers that draw work from a shared MessageQueue; the name is passed to BaseLooper.
 */
package com.galdarix.uhome.usdk.library.mq.core.looper;

import com.galdarix.uhome.usdk.library.mq.MessageQueue;
import com.galdarix.uhome.usdk.library.mq.core.BaseLooper;

public abstract class MessageQueueLooper extends BaseLooper {

    protected final MessageQueue mQueue;

    public MessageQueueLooper(MessageQueue queue, String name) {
        super(name);
        this.mQueue = queue;
    }
}
