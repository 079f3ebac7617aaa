/*
 * Runs a RetryTask thread under a time limit, either on the calling thread or handed to
 * uSDKAsyncTask.
 */
package com.galdarix.library.sumhttp.plugin;

import com.galdarix.library.common.thread.uSDKAsyncTask;

public class RetryExecutor implements Runnable {

    private static final long DEFAULT_TIMEOUT = 15 * 1000L ;

    private final long timeout ;
    private final RetryTask mTask ;

    public static void execute(RetryTask task){
        execute(task, DEFAULT_TIMEOUT) ;
    }

    public static void execute(RetryTask task, long timeout) {
        uSDKAsyncTask.execute(new RetryExecutor(task, timeout));
    }

    /**
     * Waits up to timeout ms for the task, then clears its running flag and interrupts it, so a
     * task still retrying stops and reports CODE_TIMEOUT. The async default limit is 15000 ms.
     */
    public static void executeBlock(RetryTask task, long timeout){
        task.start();
        try {
            task.join(timeout);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        task.setRunning(false);
        task.interrupt();
    }

    private RetryExecutor (RetryTask task, long timeout){
        this.mTask = task ;
        this.timeout = timeout ;
    }

    @Override
    public void run() {
        executeBlock(mTask, timeout);
    }
}
