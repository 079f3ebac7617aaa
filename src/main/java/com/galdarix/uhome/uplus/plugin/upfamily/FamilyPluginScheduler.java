package com.galdarix.uhome.uplus.plugin.upfamily;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The family plugin's default schedulers: results on the main thread, work on the IO pool.
 */
public class FamilyPluginScheduler implements FamilyScheduler {

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }
}
