package com.galdarix.uhome.uplus.plugin.uphttp;

import io.reactivex.Scheduler;

/**
 * Pair of RxJava schedulers for the HTTP plugin: one for UI delivery, one for IO work.
 */
public interface HttpScheduler {
    Scheduler ui();
    Scheduler io();
}
