package com.galdarix.uhome.uplus.upgrade;

import io.reactivex.Scheduler;

/**
 * 版本检测的线程调度: io 上请求, ui 上回调.
 */
public interface UpgradeScheduler {

    Scheduler io();

    Scheduler ui();
}
