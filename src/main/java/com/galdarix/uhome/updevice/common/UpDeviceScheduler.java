/*
 * Supplies the RxJava Schedulers for computation, I/O, scanner preparation, UI and daemon work.
 */
package com.galdarix.uhome.updevice.common;

import io.reactivex.Scheduler;

public interface UpDeviceScheduler {

    Scheduler computation();

    Scheduler io();

    Scheduler scannerPrepare();

    Scheduler ui();

    Scheduler daemon();
}
