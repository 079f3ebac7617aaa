package com.galdarix.uhome.uplus.util;

import android.os.Handler;

/**
 * 提供一个简单的线程类，可以通过发送消息的方式进行倒数读秒计时
 */
public class CountDownThread extends Thread {

    /**
     * 传递消息的对象
     */
    private Handler handler;
    /**
     * 设定的读秒时间
     */
    private int time;

    /**
     * 实例化对象，可以按照需要进行秒表读取时间
     *
     * @param handler 传递消息的对象
     * @param time    设定的读秒时间
     */
    public CountDownThread(Handler handler, int time) {
        this.handler = handler;
        // A non-positive time becomes 60.
        this.time = time <= 0 ? 60 : time;
    }

    @Override
    public void run() {

        // Sends time down to 0, one per second, starting after the first second. Example: 3 sends
        // 3, 2, 1, 0 over 4 s. An interrupt stops the loop.
        while (time >= 0) {
            try {
                sleep(1000);
                handler.sendEmptyMessage(time);
            } catch (InterruptedException e) {

                e.printStackTrace();
                return;
            }
            time--;
        }
    }
}
