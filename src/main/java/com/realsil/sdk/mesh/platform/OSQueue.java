/*
 * Wraps an ArrayBlockingQueue capped at maxItemSize entries as a mailbox of byte arrays passed
 * between threads. Senders wait up to a timeout for free space, while receivers block until an
 * entry arrives; itemSize is kept only so callers can read it back.
 */
package com.realsil.sdk.mesh.platform;

import com.realsil.sdk.core.logger.ZLogger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Bounded blocking queue of byte buffers.
 */
public class OSQueue {
    public BlockingQueue<byte[]> queue;
    //buff size for queue
    public int itemSize;

    public OSQueue(int maxItemSize, int itemSize) {
        queue = new ArrayBlockingQueue<>(maxItemSize);
        this.itemSize = itemSize;
    }

    public int getItem_size() {
        return itemSize;
    }

    /**
     * Returns false when the queue stays full for timeoutMS milliseconds or the wait is
     * interrupted; offer throws NullPointerException on null data.
     */
    public boolean os_queue_send(byte[] data, int timeoutMS) {
        boolean result = false;
        try {
            result = queue.offer(data, timeoutMS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Waits with take() for as long as the queue is empty; the result is null only when the thread
     * is interrupted.
     */
    public byte[] os_queue_receive(int timeout) {
        byte[] result = null;
        try {
            result = queue.take();
            ZLogger.d("os_queue_receive blockingQueue is polling result = " + result);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
}
