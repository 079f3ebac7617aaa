/*
 * Lazily builds one process-wide fixed pool of THREAD_SIZE threads, named through
 * UpDeviceThreadFactory, and hands out its ExecutorService.
 */
package com.galdarix.uhome.updevice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpThreadPool {
    public static final int THREAD_SIZE = 10;
    private static UpThreadPool threadPool;
    private ExecutorService executors;

    private UpThreadPool(){
        // Ten threads at most; tasks beyond that wait in the pool's queue.
        executors = Executors.newFixedThreadPool(THREAD_SIZE, new UpDeviceThreadFactory("UpThreadPool"));
    }

    /**
     * Synchronized so that concurrent first calls still create only one pool.
     */
    public static synchronized UpThreadPool getInstance(){
        if (threadPool == null){
            threadPool = new UpThreadPool();
        }
        return threadPool;
    }
    public ExecutorService getExecutor(){
        return executors;
    }
}
