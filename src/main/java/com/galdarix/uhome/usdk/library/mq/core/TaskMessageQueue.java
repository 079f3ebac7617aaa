/*
 * Implements the two-stage queue. Scheduled messages wait in a priority queue ordered by due time,
 * a separate FIFO holds messages marked ready, and a key map lets a pending keyed message be
 * cancelled. offer records the key and then enqueues; take dequeues the earliest message and drops
 * its key entry; remove cancels through the map. size counts only the ready FIFO and logs that
 * count when debug is on.
 */
package com.galdarix.uhome.usdk.library.mq.core;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.usdk.library.mq.MessageQueue;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class TaskMessageQueue implements MessageQueue {

    // task队列，基于优先队列，对消息进行排序
    private final PriorityBlockingQueue<Message> mTaskQueue;
    // 就绪队列，将到时间的消息放入此队列执行
    private final BlockingQueue<Message> mExecuteQueue;
    // 内存队列，用于指定key消息快速移除
    private final Map<String, Message> mCacheMap;

    public TaskMessageQueue() {
        this.mTaskQueue                 = new PriorityBlockingQueue<>();
        this.mExecuteQueue              = new LinkedBlockingQueue<>();
        this.mCacheMap                  = new ConcurrentHashMap<>();
    }

    @Override
    public boolean offer(Message msg) {
        if (!TextUtils.isEmpty(msg.key)) {
            // A later message with the same key replaces the map entry, so remove(key) cancels
            // only the newest one and the older one stays queued.
            mCacheMap.put(msg.key, msg);
        }
        return mTaskQueue.offer(msg);
    }

    @Override
    public Message take() throws InterruptedException {
        Message msg = mTaskQueue.take();
        // A taken message drops out of the key map unless a later message holds its key. Selector
        // re-offers messages that are not yet due, which puts the key back.
        if (!TextUtils.isEmpty(msg.key)) {
            mCacheMap.remove(msg.key, msg);
        }
        return msg;
    }

    @Override
    public boolean ready(Message msg) {
        return mExecuteQueue.offer(msg);
    }

    @Override
    public Message getWorker() throws InterruptedException {
        return mExecuteQueue.take();
    }

    @Override
    public boolean remove(String key) {
        // Returns false when the key is unknown (including after its message was taken) or when
        // the message has already left the priority queue.
        Message msg = mCacheMap.remove(key);
        if (null == msg) {
            return false;
        }
        return mTaskQueue.remove(msg);
    }

    @Override
    public int size() {
        int size = mExecuteQueue.size();
        if (UHomeMqImpl.DebugEnabled) {
            _lancet.logDebug("InTaskMessageQueue", "TaskQueue wait in line size is:" + size);
        }
        return size;
    }

    private static final class _lancet {
        private _lancet() {
        }

        @Proxy("d")
        @TargetClass("android.util.Log")
        static int logDebug(String tag, String msg) {
            // Prints through android.util.Log when the hook tool asks for original output.
            // Otherwise it sends the text, prefixed with the tag in brackets, to the hook logger
            // and returns 0.
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            }
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
