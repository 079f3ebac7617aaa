/*
 * Runs queued messages itself and scales extra SlaverExecuteLooper workers with the queue size.
 * Each loop pass maps the current size to a Level. Moving up wakes the slave mapped to each level
 * stepped through; moving down calls sleeping() on the slave mapped to each lower level stepped
 * to. After that, the master runs one message. Call addSlaver before looper(), because only slaves
 * in the map at that moment are started.
 */
package com.galdarix.uhome.usdk.library.mq.core.looper;

import com.galdarix.uhome.usdk.library.mq.MessageQueue;
import com.galdarix.uhome.usdk.library.mq.core.Level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MasterExecuteLooper extends ExecuteLooper {

    private Level mLevel = Level.IDLE;

    private Map<Level, SlaverExecuteLooper> mSlaverExecuteLooperMap;

    public MasterExecuteLooper(MessageQueue pool) {
        super(pool);

    }

    public void addSlaver(Level... levels) {
        if (this.mSlaverExecuteLooperMap == null) {
            this.mSlaverExecuteLooperMap = new ConcurrentHashMap<>();
        }
        for (Level level : levels) {
            // A repeated level replaces the earlier slave, which this master then no longer starts
            // or releases.
            mSlaverExecuteLooperMap.put(level, new SlaverExecuteLooper(this.mQueue));
        }
    }

    public void looper() {
        super.looper();

        if (mSlaverExecuteLooperMap == null) {
            return;
        }

        for (SlaverExecuteLooper looper : mSlaverExecuteLooperMap.values()) {
            looper.looper();
        }
    }

    public void release() {
        super.release();
        if (mSlaverExecuteLooperMap == null) {
            return;
        }

        for (SlaverExecuteLooper looper : mSlaverExecuteLooperMap.values()) {
            looper.release();
        }
    }

    @Override
    public void loop() {
        Level level = Level.level(mQueue.size());

        if (level != mLevel) {
            // Without slaves, mLevel stays IDLE and only the master works.
            if (mSlaverExecuteLooperMap != null && !mSlaverExecuteLooperMap.isEmpty()) {
                if (level.count > mLevel.count) {
                    levelUp(level);

                } else {
                    levelDown(level);
                }
            }
        }

        super.loop();
    }

    private void levelDown(Level level) {
        while (level.count < mLevel.count) {
            Level down = Level.down(mLevel);
            SlaverExecuteLooper execute = mSlaverExecuteLooperMap.get(down);
            if (execute != null) {
                execute.sleeping();
            }
            mLevel = down;
        }
    }

    private void levelUp(Level level) {
        // Steps one level at a time, so a jump of two levels wakes the slaves of both levels, not
        // just the target's.
        while (level.count > mLevel.count) {
            Level up = Level.up(mLevel);

            SlaverExecuteLooper execute = mSlaverExecuteLooperMap.get(up);
            if (execute != null) {
                execute.wakeUp();
            }
            mLevel = up;
        }
    }
}
