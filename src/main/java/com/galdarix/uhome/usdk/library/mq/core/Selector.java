package com.galdarix.uhome.usdk.library.mq.core;

import com.galdarix.uhome.usdk.library.mq.MessageQueue;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds messages back until their due time and wakes the waiter when a new message is added.
 */
public class Selector {

    private final MessageQueue mQueue;
    private final AtomicBoolean mIsWaiting = new AtomicBoolean(false);

    private Selector(MessageQueue queue) {
        this.mQueue = queue;
    }

    static Selector open(MessageQueue queue) {
        return new Selector(queue);
    }

    boolean add(Message msg) {
        boolean offer = mQueue.offer(msg);
        if (offer) {
            wakeup();
            return true;
        }
        return false;
    }

    void remove(String key) {
        mQueue.remove(key);
    }

    Message select() throws InterruptedException {
        // mIsWaiting is true from before take() until a due message is returned, so an add() in
        // that span locks and notifies the timed wait below.
        synchronized (this) {
            while (true) {
                mIsWaiting.set(true);
                Message msg = mQueue.take();
                long callbackAt = msg.getEventTimeAt();
                long delay = callbackAt - System.currentTimeMillis();
                if (delay > 0) {
                    // A message that is not yet due goes back, and the thread waits at most until it
                    // is due. For example, due in 300 ms means wait(300).
                    mQueue.offer(msg);
                    this.wait(delay);
                    // After waking, the head is read again, because an add() may have brought an
                    // earlier message.
                } else {
                    mIsWaiting.set(false);
                    return msg;
                }
            }
        }
    }

    private void wakeup() {
        // The lock and notify are skipped when select() is not in progress.
        if (!mIsWaiting.get()) return ;
        synchronized (this) {
            this.notify();
        }
    }
}
