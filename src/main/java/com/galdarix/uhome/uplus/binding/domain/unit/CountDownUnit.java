/*
 * Counts elapsed time in 10 ms ticks: a Timer posts an empty message every 10 ms to a Handler,
 * which adds 10 to runTime, notifies listeners and stops the count once runTime reaches
 * countDownTime. Status decides which calls act. Stop reports the remaining time to listeners and
 * removes them; destroy resets the counters silently and keeps its listeners.
 */
package com.galdarix.uhome.uplus.binding.domain.unit;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownUnit {

    private long countDownTime;
    private long runTime;
    private Timer timer;
    private Status status = Status.DESTROY;
    private List<OnClockListener> onClockListenerList = new ArrayList<>();

    public long getRemainingTime() {
        return countDownTime - runTime;
    }

    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The count advances by the tick size, not by measured time. With countDownTime 1000,
            // the hundredth tick sets runTime to 1000, and stopCountDown then calls onInterrupt
            // with 0.
            runTime += 10;
            for (OnClockListener onClockListener : onClockListenerList) {
                onClockListener.onCountDown(countDownTime, runTime);
            }
            if (runTime >= countDownTime) {
                stopCountDown();
            }
        }
    };

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    /**
     * Continues from the current runTime rather than resetting it, so a restart after pause
     * resumes the count; the first tick is posted at once because the delay is 0.
     */
    public void startCountDown() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countDownHandler.sendEmptyMessage(0);
            }
        }, 0, 10);
        status = Status.START;
    }

    /**
     * Acts only from PAUSE; in any other state nothing happens.
     */
    public void restartCountDown() {
        if (status == Status.PAUSE) {
            startCountDown();
            status = Status.START;
        }
    }

    public void pauseCountDown() {
        if (status == Status.START) {
            countDownHandler.removeMessages(0);
            timer.cancel();
            status = Status.PAUSE;
        }
    }

    /**
     * Runs both when the count completes and when called from outside. Listeners are cleared after
     * onInterrupt, so they must be added again before the next count.
     */
    public void stopCountDown() {
        if (status != Status.DESTROY) {
            timer.cancel();
        }
        countDownHandler.removeMessages(0);
        status = Status.STOP;
        for (OnClockListener onClockListener : onClockListenerList) {
            onClockListener.onInterrupt(countDownTime - runTime);
        }
        onClockListenerList.clear();
        countDownTime = 0;
        runTime = 0;
    }

    /**
     * Unlike stop, this calls no onInterrupt and keeps registered listeners for the next count.
     */
    public void destroyCountDown() {
        if (status != Status.DESTROY) {
            timer.cancel();
        }
        countDownHandler.removeMessages(0);
        status = Status.DESTROY;
        countDownTime = 0;
        runTime = 0;
    }


    public void addOnClockListener(OnClockListener onClockListener) {
        onClockListenerList.add(onClockListener);
    }

    public interface OnClockListener {
        void onCountDown(long countDownTime, long runTime);

        void onInterrupt(long remainingTime);
    }

    private enum Status {
        START, PAUSE, STOP, DESTROY
    }
}
