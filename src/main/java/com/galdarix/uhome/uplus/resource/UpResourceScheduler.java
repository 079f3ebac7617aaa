package com.galdarix.uhome.uplus.resource;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * 资源服务的任务调度: io 执行网络与文件操作, ui 回调结果, reportSingleThreadPool 串行上报加载记录。
 * 默认实现在当前线程之外的 rx 线程上回调 ui; Android 上使用 UpAndroidScheduler。
 */
public class UpResourceScheduler {
    private final Scheduler reportScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler ui() {
        return Schedulers.single();
    }

    public Scheduler reportSingleThreadPool() {
        return reportScheduler;
    }
}
