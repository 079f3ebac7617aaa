/*
 * Retries an asynchronous operation until it succeeds or a deadline passes. start schedules the
 * first onceBegin immediately, and the subclass reports each attempt through onceEnd. Failed
 * attempts are rescheduled on uSDKAsyncTask until less than 500 ms remains, and finish is then
 * posted to the UI thread. The isStart flag rejects duplicate starts and drops results that arrive
 * after finishing or cancel.
 */
package com.galdarix.uhome.usdk.base.utils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RetryDo<T> {

    private static final long MIN_INTERVAL = 500;       //  延时500毫秒

    private long endTime;
    private long interval;

    private ScheduledFuture future;

    private final AtomicBoolean isStart;

    public RetryDo(long duration, long interval) {
        // The deadline counts from construction, not from start.
        this.endTime = duration + System.currentTimeMillis();
        this.interval = interval;
        this.isStart = new AtomicBoolean(false);
    }

    public void start() {
        if (!isStart.compareAndSet(false, true)) {

            uSDKLogger.d("duplicate start RetryDo task!!");
            return;
        }

        callOnceBegin(endTime - System.currentTimeMillis(), 0);
    }

    public void delayExtraTime(long extraTime) {
        endTime = endTime + extraTime;
    }

    public void onceEnd(CommonResult<T> result) {
        synchronized (isStart) {
            if (!isStart.get()) {
                return;
            }
            // Error code 0 is success and ends the cycle at once.
            if (result.getError().getCode() == 0) {
                callFinish(result);
                return;
            }

            long now = System.currentTimeMillis();
            long left = endTime - now;
            if (left < MIN_INTERVAL) {
                callFinish(result);
                return;
            }
            // E.g. interval 2000 with 1500 ms left waits only 500, and onceBegin receives 1000 as
            // its remaining budget.
            long delay = left >= interval ? interval : MIN_INTERVAL;
            callOnceBegin(left, delay);
        }
    }

    public boolean running() {
        return isStart.get();
    }

    private void callFinish(CommonResult<T> result) {
        // Cleared before posting so that later onceEnd calls are ignored while finish is still
        // queued.
        isStart.set(false);
        UIPoster.getInstance().post(() -> finish(result));
    }

    private void callOnceBegin(long left, long delay) {
        // Only the latest scheduled attempt is kept, which is the one cancel can stop.
        future = uSDKAsyncTask.execute(() -> onceBegin(left - delay), delay, TimeUnit.MILLISECONDS);
    }

    public abstract void onceBegin(long left);

    public abstract void finish(CommonResult<T> result);

    public void cancel() {
        cancel(null);
    }

    /**
     * With a null error, retrying stops quietly and finish is not called.
     */
    public void cancel(uSDKError err) {
        synchronized (isStart) {
            if (future != null && !future.isDone()) {
                future.cancel(false);
            }
            isStart.set(false);

            if (err != null) {
                CommonResult<T> result = new CommonResult<T>(err);
                callFinish(result);
            }
        }
    }

    public void stop() {
        // 停止后续重试,过了这个时间点就不再继续去重试了
        this.endTime = 0;
    }

    /**
     * 很久很久
     */
    public static long forever() {
        // Leaves a minute of headroom so that the constructor's duration plus current time cannot
        // overflow long.
        return Long.MAX_VALUE - System.currentTimeMillis() - 1000 * 60;
    }

    public static abstract class SimpleRetryDo<T> extends RetryDo<T> {

        public SimpleRetryDo(long duration, long interval) {
            super(duration, interval);
        }

        public void next() {
            // Any non-zero code counts as failure, so this schedules the next attempt if time
            // remains.
            uSDKError err = new uSDKError(-9527);
            CommonResult<T> result = new CommonResult<T>(err);

            onceEnd(result);
        }

        public void end() {
            uSDKError err = ErrorConst.RET_USDK_OK.toError();
            CommonResult<T> result = new CommonResult<T>(err);

            onceEnd(result);
        }
    }
}
