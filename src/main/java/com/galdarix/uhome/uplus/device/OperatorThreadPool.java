/*
 * Runs submitted tasks on one static pool of ten threads shared by all callers; further tasks wait
 * in the pool's unbounded queue.
 */
package com.galdarix.uhome.uplus.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OperatorThreadPool {

    private final static int THREAD_POOL_SIZE = 10;

    private static ExecutorService mThreadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

    public static void execute(Runnable runnable){
        mThreadPool.execute(runnable);
    }
}
