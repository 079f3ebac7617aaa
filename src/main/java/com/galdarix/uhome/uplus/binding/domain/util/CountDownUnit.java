/*
 * Counts elapsed time in 10 ms steps toward a set total and reports each step and the final stop
 * to registered listeners. A Timer thread posts a message every 10 ms to a Handler, which advances
 * runTime and notifies listeners on the Handler's thread; reaching the total calls stopCountDown.
 * The status field decides which transitions do work.
 */
package com.galdarix.uhome.uplus.binding.domain.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时组件
 */

public class CountDownUnit {
    /**
     * 设置总时长
     * @param countDownTime
     */
    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    /**
     * 倒计时的状态，用于判断定时器的生命状态
     */
    private enum Status {
        START, PAUSE, STOP, DESTROY
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    /**
     * Stop and destroy reset both values to zero, so this reads 0 afterwards.
     */
    public long getRemainingTime() { return countDownTime-runTime; }

    //初始状态
    private Status status = Status.DESTROY;
    private Timer timer;
    private long countDownTime;
    private long runTime;

    private List<OnClockListener> onClockListenerList = new ArrayList<>();
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message stands for one 10 ms timer tick; with a total of 25 the counts are 10,
            // 20, 30, so the stop reports 25 - 30 = -5 remaining.
            runTime += 10;

            for (OnClockListener onClockListener : onClockListenerList) {
                onClockListener.onCountDown(countDownTime, runTime);
            }

            //完成剩余时间
            if (runTime >= countDownTime) {
                stopCountDown();
            }
        }
    };


    /**
     * runTime is not reset here, so resuming after a pause continues from the elapsed time;
     * setCountDownTime must be called first, because a total of 0 stops at the first tick.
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
     * 重新开启计时
     */
    public void restartCountDown() {
        if (status == Status.PAUSE) {
            startCountDown();
            status = Status.START;
        }
    }


    /**
     * 暂停计时
     */
    public void pauseCountDown() {
        if (status == Status.START) {
            countDownHandler.removeMessages(0);
            timer.cancel();
            status = Status.PAUSE;
        }
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        // The starting status is DESTROY with no Timer created, so the cancel is skipped in that
        // state.
        if (status != Status.DESTROY) {
            timer.cancel();
        }
        countDownHandler.removeMessages(0);
        status = Status.STOP;

        //通知外界，中断时还剩余多少时间
        for (OnClockListener onClockListener : onClockListenerList) {
            // Listeners hear the remaining time before both counters are zeroed.
            onClockListener.onInterrupt(countDownTime - runTime);
        }

        //重置数值
        countDownTime = runTime = 0;
    }

    /**
     * 销毁倒计时
     */
    public void destroyCountDown() {
        if (status != Status.DESTROY) {
            timer.cancel();
        }
        countDownHandler.removeMessages(0);
        status = Status.DESTROY;

        //重置数值
        countDownTime = runTime = 0;
    }

    public interface OnClockListener {
        void onCountDown(long countDownTime, long runTime);
        void onInterrupt(long remainingTime);
    }

    public void addOnClockListener(OnClockListener onClockListener) {
        onClockListenerList.add(onClockListener);
    }


}
