/*
 * Supplies Android's main thread as the ui() scheduler, so resource results come back on the UI
 * thread.
 */
package com.galdarix.uhome.uplus.resource;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Android 上的调度器: 结果回到主线程。
 */
public class UpAndroidScheduler extends UpResourceScheduler {
    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
