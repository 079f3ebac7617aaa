/*
 * Runs a task at once when the caller is already on the main thread, and otherwise posts it to a
 * Handler bound to the main Looper, where it runs later.
 */
package com.galdarix.uhome.vdn.scheduler;

import android.os.Handler;
import android.os.Looper;

/**
 * VDN的任务调度：需要在主线程执行的任务（如启动Activity）在主线程运行。
 */
public class VdnScheduler
{
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void runOnMainThread(Runnable task)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            task.run();
        }
        else
        {
            mainHandler.post(task);
        }
    }
}
