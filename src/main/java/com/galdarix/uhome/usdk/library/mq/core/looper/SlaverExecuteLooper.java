/*
 * Extra worker that blocks until its master wakes it. A slave starts idle. wakeUp clears the idle
 * flag and signals under the lock, while sleeping only sets the flag, so a running pass finishes
 * and the slave parks at its next loop.
 */
package com.galdarix.uhome.usdk.library.mq.core.looper;

import com.galdarix.uhome.usdk.library.mq.MessageQueue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SlaverExecuteLooper extends ExecuteLooper {

    private final AtomicBoolean mIsIdle = new AtomicBoolean(true);

    private final Lock mLock = new ReentrantLock();

    private final Condition mCondition = mLock.newCondition();

    public SlaverExecuteLooper(MessageQueue polling) {
        super(polling);
    }

    void wakeUp() {
        mIsIdle.set(false);
        mLock.lock();
        try {
            mCondition.signal();
        } finally {
            mLock.unlock();
        }
    }

    void sleeping() {
        mIsIdle.set(true);
    }


    @Override
    public void loop() {
        _await();
        super.loop();
    }

    // 空闲时阻塞, 直到被 wakeUp 唤醒
    private void _await() {
        if (!mIsIdle.get()) {
            return;
        }

        mLock.lock();
        try {
            // Rechecked under the lock, so a wakeUp that cleared the flag between the first check
            // and lock() is not missed.
            if (mIsIdle.get()) {
                mCondition.await();
            }
        } catch (InterruptedException exception) {
            // DoNothing
        } finally {
            mLock.unlock();
        }

    }
}
