package com.galdarix.uhome.cam.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The camera module's background worker: tasks handed to doTaskBySinglePool run one after
 * another on a single thread, in the order given.
 */
public class BaseThreadPool {

    private static volatile BaseThreadPool instance;
    private final ExecutorService singlePool = Executors.newSingleThreadExecutor();

    private BaseThreadPool() {
    }

    public static BaseThreadPool getInstance() {
        if (instance == null) {
            synchronized (BaseThreadPool.class) {
                if (instance == null) {
                    instance = new BaseThreadPool();
                }
            }
        }
        return instance;
    }

    public void doTaskBySinglePool(Runnable task) {
        singlePool.execute(task);
    }
}
