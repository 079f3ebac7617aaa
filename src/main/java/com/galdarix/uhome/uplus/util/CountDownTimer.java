/*
 * Abstract countdown driven by a Handler. start schedules the first message after the start delay,
 * and each message calls onTick with the time left, then reschedules itself one interval later,
 * less the time onTick took, until the time left reaches zero and onFinish runs. pause records the
 * time remaining before the end, restart starts again from it, and stop blocks both until start or
 * reset is called. State changes and the handler body all lock the same instance.
 */
package com.galdarix.uhome.uplus.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 类 名　称：CountDownTimer
 * 功能描述： 倒计时
 */
public abstract class CountDownTimer {

    private long mMillisInFuture;//总时长
    private long mCountdownInterval;//间隔时间
    private long mStartDelay;//开始时延时
    private long mTimeLeft; //剩余时间
    /**
     * Absolute end time on the elapsedRealtime clock, start delay included; only pause reads it.
     */
    private long mStopTimeInFuture;
    private static final int MSG = 1;//消息1
    private long mPauseTimeInFuture;//暂停的时间
    private boolean isStop = false;//是否停止
    private boolean isPause = false;//是否暂停

    public CountDownTimer() {

    }

    /**
     * 构造方法一
     *
     * @param millisInFuture    总时长
     * @param countDownInterval 间隔时间
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * 构造方法二
     *
     * @param millisInFuture    总时长
     * @param countDownInterval 间隔时间
     * @param delay             延时开始时间
     */
    public CountDownTimer(long millisInFuture, long countDownInterval,
                          long delay) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mStartDelay = delay;
    }


    /**
     * A zero or negative duration calls onFinish at once on the calling thread, with no tick.
     */
    private synchronized final CountDownTimer start(long millisInFuture) {
        isStop = false;
        isPause = false;
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            // 计算结束时间
            mStopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture + mStartDelay;
            mTimeLeft = millisInFuture;
            // 开始计时间隔
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mStartDelay);
        }
        return this;
    }

    /**
     * 开始计时
     */
    public synchronized final void start() {
        start(mMillisInFuture);
    }

    /**
     * 停止计时
     */
    public synchronized final void stop() {
        isStop = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * 暂停计时
     */
    public synchronized final void pause() {
        if (!isStop) {
            isPause = true;
            // Remaining time runs from now to the planned end, so a pause during the start delay
            // still includes the rest of that delay.
            mPauseTimeInFuture = mStopTimeInFuture - SystemClock.elapsedRealtime();
            mHandler.removeMessages(MSG);
        }

    }

    /**
     * 重新继续计时
     */
    public synchronized final void restart() {
        if (!isStop && isPause) {
            isPause = false;
            // start adds mStartDelay again, so a timer with a start delay waits that long once
            // more before its first tick after a restart.
            start(mPauseTimeInFuture);
        }
    }

    /**
     * 重置计时
     *
     * @param millisInFuture    总时长
     * @param countDownInterval 间隔时间
     * @param delay             延时开始时间
     */
    public synchronized void reset(long millisInFuture,
                                   long countDownInterval, long delay) {
        // Only reconfigures the timer; nothing runs until start is called again.
        mHandler.removeMessages(MSG);
        isStop = false;
        isPause = false;
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mStartDelay = delay;
    }

    /**
     * 提示信息，并没有更新UI，需要实现这个方法
     *
     * @param millisUntilFinished ,时间进行的位置
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 计时结束要进行的操作
     */
    public abstract void onFinish();

    /**
     * 计算剩余时间和处理倒数时间
     */
    private Handler mHandler = new Handler() {
        // Drops a message that arrives after stop or pause.
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (isStop || isPause) {
                    return;
                }
                if (mTimeLeft <= 0) {
                    onFinish();
                } else {
                    final long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(mTimeLeft);//提示信息，并没有更新UI，需要实现这个方法
                    final long timeCousume = SystemClock.elapsedRealtime() - lastTickStart;
                    // With interval 1000 and onTick taking 100 ms, the wait is 900 and the time
                    // left falls by a full 1000. So 2500, 1500 and 500 are ticked, the last wait
                    // is cut to max(0, 900 - 500) = 400, and the next message calls onFinish.
                    long delay = mCountdownInterval - timeCousume;
                    while (delay < 0) delay += mCountdownInterval;
                    // If onTick takes 2300 ms, the wait is raised by whole intervals from -1300 to
                    // 700, and 3000 is taken off the time left.
                    mTimeLeft -= (delay + timeCousume);
                    if (mTimeLeft < 0) delay = Math.max(0, delay + mTimeLeft);
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

}
