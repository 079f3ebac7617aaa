package com.galdarix.uhome.uplus.plugin.uphttp;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The HTTP plugin's default schedulers: results on the main thread, requests on the IO pool.
 */
public class HttpPluginScheduler implements HttpScheduler {

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }
}
