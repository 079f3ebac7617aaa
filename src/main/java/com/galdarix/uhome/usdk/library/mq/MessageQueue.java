/*
 * Two-stage queue: offer and take handle scheduled messages, ready and getWorker hand out runnable
 * ones, and remove cancels by key.
 */
package com.galdarix.uhome.usdk.library.mq;

import com.galdarix.uhome.usdk.library.mq.core.Message;

public interface MessageQueue {

    boolean offer(Message msg);

    Message take() throws InterruptedException;

    boolean ready(Message msg);

    Message getWorker() throws InterruptedException;

    boolean remove(String key);

    int size();
}
