/*
 * Counts down a set duration on a Handler, calling onTick about once per interval with the time
 * left and onFinish when it runs out. start posts the first message after the optional start
 * delay, and each handled message calls onTick, subtracts the time that passed and posts the next
 * one. stop and pause remove queued messages, restart resumes from the time left at the pause, and
 * reset changes the settings without starting. All state changes and the message handling hold the
 * same monitor.
 */
package com.galdarix.uhome.uplus.cms.presentation.welcome.presentation;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时器
 */
public abstract class CountDownTimer {
    private long mMillisInFuture; // 总倒计时时间

    private long mCountdownInterval; // 倒计时间隔时间

    private long mPauseTimeInFuture; // 暂停倒计时间

    /**
     * Deadline in elapsedRealtime terms, set by start and including the start delay; pause
     * measures the time left against it.
     */
    private long mStopTimeInFuture; // 停止倒计时时间

    /**
     * Lowered on each tick by the interval actually spent, not by reading the clock again.
     */
    private long mTimeLeft; // 剩余时间

    private long mStartDelay; // 开始倒计时延迟

	private boolean isStop = false;

	private boolean isPause = false;

	private static final int MSG = 1;

    /**
     * Leaves every duration at zero, so start calls onFinish at once unless reset sets them first.
     */
    public CountDownTimer() {

    }

    /**
	 *
	 * @param millisInFuture
	 *            总倒计时时间 毫秒
	 * @param countDownInterval
	 *            倒计时间隔时间 毫秒
	 */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.mMillisInFuture = millisInFuture;
        this.mCountdownInterval = countDownInterval;
    }

    /**
	 *
	 * @param millisInFuture
	 *            总倒计时时间 毫秒
	 * @param countDownInterval
	 *            倒计时间隔时间 毫秒
	 * @param startDelay
	 *            开始倒计时延迟 毫秒
	 */
    public CountDownTimer(long millisInFuture, long countDownInterval, long startDelay) {
        this.mMillisInFuture = millisInFuture;
        this.mCountdownInterval = countDownInterval;
        this.mStartDelay = startDelay;
    }

    /**
	 * 开始倒计时
	 *
	 * @param millisInFuture
	 *            总倒计时时间 毫秒
	 * @return
	 */
	private synchronized CountDownTimer start(long millisInFuture) {
		isStop = false;
		isPause = false;
		// Zero or negative durations finish at once, inside this call, without posting a message.
		if (millisInFuture <= 0) {
			onFinish();
		} else {
			mStopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture + mStartDelay;
			mTimeLeft = millisInFuture; // 要倒计时的时间
			/** 延迟mStartDelay毫秒后发送消息 */
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mStartDelay);
		}
		return this;
	}

	public final synchronized void start() {
		start(mMillisInFuture);
	}

    /**
     * Cancel the countdown.
     */
	public final synchronized void stop() {
		isStop = true;
        mHandler.removeMessages(MSG);
    }


    /**
     * pause the countdown.
     */
    public final synchronized void pause() {
        if (!isStop) {
            //it is running
            isPause = true;
            // For example, with a deadline of 10000 and a current time of 7400, 2600 ms is kept;
            // restart passes it to start, which adds mStartDelay again.
            mPauseTimeInFuture = mStopTimeInFuture - SystemClock.elapsedRealtime();
            mHandler.removeMessages(MSG);
        }
    }

    /**
     * restart the countdown.
     */
    public final synchronized void restart() {
        // Acts only after a pause and before any stop.
        if (!isStop && isPause) {
            isPause = false;
            start(mPauseTimeInFuture);
        }
    }


    /**
     * Callback fired on regular interval. 定时回调
     *
     * @param millisUntilFinished
     *            The amount of time until finished.(距离倒计时结束时间)
     */
	public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up. 完成回调
     */
    public abstract void onFinish();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			synchronized (CountDownTimer.this) {
				// Drops a message that was already being dispatched when stop or pause ran.
				if (isStop || isPause) {
					return;
				}

                if (mTimeLeft <= 0) {
                    // 倒计时完毕了
                    onFinish();
                } else {
                    final long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(mTimeLeft);

                    // 计算onTick耗时，得到下次回调的延迟
                    long timeConsume = SystemClock.elapsedRealtime() - lastTickStart;
                    // If onTick took longer than an interval, whole intervals are added until the
                    // delay is non-negative: with an interval of 1000 and 2500 ms consumed, -1500
                    // becomes 500 and the time left drops by 3000.
                    long delay = mCountdownInterval - timeConsume;
                    while (delay < 0)
                        delay += mCountdownInterval;
                    // 扣除本次间隔及onTick消耗的时间
                    mTimeLeft -= delay + timeConsume;
                    // On the last step the delay is shortened: with 500 left, a delay of 970 and
                    // 30 consumed, the time left becomes -500 and the delay 470, and the next
                    // message calls onFinish.
                    if (mTimeLeft < 0) delay = Math.max(0, delay + mTimeLeft);
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

	/**
	 * Clears queued messages and flags but does not start; start must follow, and it sets the time
	 * left.
	 */
	public synchronized void reset(long millisInFuture, long countDownInterval, long startDelay) {
		mHandler.removeMessages(MSG);
		isStop = false;
		isPause = false;
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
		mStartDelay = startDelay;
    }
}
