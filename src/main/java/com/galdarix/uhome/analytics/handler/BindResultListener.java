package com.galdarix.uhome.analytics.handler;

import com.zalteno.library.common.logger.uSDKLogger;

import java.util.concurrent.ExecutorService;

/**
 * The analytics work queue: MobEvent posts every event to it, so the store is written off the
 * caller's thread, in the order the calls were made.
 */
public class BindResultListener {

    private final ExecutorService executor;

    public BindResultListener(ExecutorService executor) {
        this.executor = executor;
    }

    /** Queues the task; a task that throws is logged and does not stop the queue. */
    public void post(Runnable task) {
        if (task == null) {
            return;
        }
        executor.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                uSDKLogger.error("analytics task failed: %s", e);
            }
        });
    }
}
