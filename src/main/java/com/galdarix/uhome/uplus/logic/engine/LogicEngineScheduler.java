/*
 * Supplies an RxJava scheduler through io(); the nested implementation simply returns the shared
 * Schedulers.io() scheduler.
 */
package com.galdarix.uhome.uplus.logic.engine;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 逻辑引擎调度者
 */
public interface LogicEngineScheduler {

    Scheduler io();

    public static class LogicEngineSchedulerImpl implements LogicEngineScheduler {
        @Override
        public Scheduler io() {
            return Schedulers.io();
        }
    }
}
