/*
 * Declares the pair of RxJava schedulers that family plugin work is split across.
 */
package com.galdarix.uhome.uplus.plugin.upfamily;

import io.reactivex.Scheduler;

public interface FamilyScheduler {

    Scheduler ui();

    Scheduler io();

}
