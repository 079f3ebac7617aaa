package com.galdarix.uhome.upbase.rx;

import io.reactivex.Scheduler;

/**
 * The threads the base libraries' work and results run on.
 */
public interface UpScheduler {

    /** Where blocking work runs. */
    Scheduler io();

    /** Where results are handed to the UI. */
    Scheduler ui();
}
