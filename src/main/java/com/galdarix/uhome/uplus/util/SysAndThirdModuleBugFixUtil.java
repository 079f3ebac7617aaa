/*
 * Routes the io and newThread schedulers of both RxJava 1 and RxJava 2 onto one shared pool from
 * UpConcurrentExecutor, so background work from both libraries runs on the same threads. fixIssue
 * is the entry point, and an atomic flag makes the hooks install at most once per process even
 * when it is called repeatedly or from several threads at once.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplus.util.concurrent.UpConcurrentExecutor;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Scheduler;
import rx.internal.schedulers.ExecutorScheduler;
import rx.plugins.RxJavaHooks;

/**
 * @Description 系统及第三方模块Bug修复工具类
 */

public class SysAndThirdModuleBugFixUtil {

    /**
     * compareAndSet lets only the first caller of hookRxThreadPool install the hooks; later calls
     * see true and do nothing.
     */
    private static final AtomicBoolean INIT_FLAG = new AtomicBoolean(false);
    /**
     * Single pool that backs every worker created by the replacement schedulers below.
     */
    private static final UpConcurrentExecutor EXECUTOR = new UpConcurrentExecutor("RxjavaPoolHook");

    public static void fixIssue() {
        hookRxThreadPool();
    }


    private static void hookRxThreadPool() {
        if (INIT_FLAG.compareAndSet(false, true)) {
            // RxJava1 与 RxJava2 的 io 和 newThread 调度器统一改用自有线程池
            rx.Scheduler rxScheduler = new Scheduler() {
                @Override
                public Worker createWorker() {
                    // Each worker wraps the same pool in a fresh ExecutorScheduler, so workers are
                    // separate but share threads.
                    return new ExecutorScheduler(EXECUTOR.threadPoolExecutor).createWorker();
                }
            };
            // The hook ignores the default scheduler it is handed and always returns the
            // replacement.
            RxJavaHooks.setOnIOScheduler(scheduler -> rxScheduler);
            RxJavaHooks.setOnNewThreadScheduler(scheduler -> rxScheduler);

            final io.reactivex.Scheduler rxJava2Scheduler = new io.reactivex.Scheduler() {
                @Override
                public Worker createWorker() {
                    return new io.reactivex.internal.schedulers.ExecutorScheduler
                            .ExecutorWorker(EXECUTOR.threadPoolExecutor, true);
                }
            };

            // RxJava 2 hooks behave the same way, returning one shared scheduler whatever default
            // is passed in.
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> rxJava2Scheduler);
            RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> rxJava2Scheduler);
        }
    }

}
