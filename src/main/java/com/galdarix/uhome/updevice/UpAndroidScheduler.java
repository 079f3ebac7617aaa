package com.galdarix.uhome.updevice;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.updevice.common.UpDeviceScheduler;

import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers of the device layer on Android: RxJava's computation and io pools, one thread
 * each for scanner preparation and daemon work, and the main looper for ui.
 */
public class UpAndroidScheduler implements UpDeviceScheduler {

    private final Scheduler scannerPrepare = Schedulers.from(Executors.newSingleThreadExecutor(new UpDeviceThreadFactory("ScannerPrepare")));
    private final Scheduler daemon = Schedulers.from(Executors.newSingleThreadExecutor(new UpDeviceThreadFactory("Daemon")));
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Scheduler ui = Schedulers.from(mainHandler::post);

    @Override
    public Scheduler computation() {
        return Schedulers.computation();
    }

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler scannerPrepare() {
        return scannerPrepare;
    }

    @Override
    public Scheduler ui() {
        return ui;
    }

    @Override
    public Scheduler daemon() {
        return daemon;
    }
}
