/*
 * Runs callbacks on the Android main thread through one lazily created singleton whose Handler is
 * bound to the main Looper. post forwards to postDelayed with zero delay, and postDelayed drops a
 * null runnable before queueing.
 */
package com.galdarix.uhome.usdk.api.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * 文件描述: 主线程回调执行<br/>
 *
 */
public class MainThreadPoster {

    /**
     * 单例
     * @return 主线程回调执行器
     */
    public static MainThreadPoster getInstance() {
        return MainThreadPoster.SingletonHolder.INSTANCE;
    }
    private static class SingletonHolder {
        /**
         * The holder class is not loaded until getInstance first reads it, so JVM class
         * initialization creates exactly one instance on first use.
         */
        private static MainThreadPoster INSTANCE = new MainThreadPoster();
    }
    private MainThreadPoster() { }

    // 默认的handler
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 发送
     * @param runnable 需要执行的runnable
     */
    public void post(Runnable runnable) {

        this.postDelayed(runnable, 0);
    }

    /**
     *
     * @param runnable 需要执行的runnable
     * @param delayMillis 执行的延迟时间
     */
    public void postDelayed(Runnable runnable, long delayMillis) {

        if (runnable == null) {
            return;
        }

        handler.postDelayed(runnable, delayMillis);
    }


}
