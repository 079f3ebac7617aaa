/*
 * Base for notifiers that need to run callbacks on another thread. Its executors are static, so
 * every subclass shares one serial executor and one concurrent executor with
 * CONCURRENT_EXECUTOR_COUNT (6). Null tasks are ignored by every dispatch method.
 */
package com.galdarix.uhome.usdk.base.handler;

import com.galdarix.library.common.thread.ConcurrentExecutor;
import com.galdarix.library.common.thread.SerialExecutor;
import com.galdarix.library.common.thread.UIPoster;

public class NotifierHandler {

    private static final int CONCURRENT_EXECUTOR_COUNT = 6;
    private static final SerialExecutor serialExecutor = SerialExecutor.getNewInstance();
    private static ConcurrentExecutor concurrentExecutor
            = ConcurrentExecutor.getNewInstance(CONCURRENT_EXECUTOR_COUNT);

    protected NotifierHandler() {

    }

    /**
     * Hands the task to the shared SerialExecutor, which all subclasses use together.
     */
    public void dispatchToThread(Runnable task) {
        if (task == null) {
            return;
        }
        serialExecutor.dispatchToThread(task);
    }

    /**
     * Hands the task with its key to the shared ConcurrentExecutor.
     */
    public void dispatchToThread(Object key, Runnable task) {
        if (task == null) {
            return;
        }
        concurrentExecutor.dispatchToThread(key, task);
    }

    protected void dispatchToMainThread(Runnable task) {
        if (task != null) {
            UIPoster.getInstance().post(task);
        }
    }

    /**
     * Runs the task on the calling thread before returning.
     */
    protected void dispatch(Runnable task) {
        if (task == null) {
            return;
        }
        task.run();
    }

}
