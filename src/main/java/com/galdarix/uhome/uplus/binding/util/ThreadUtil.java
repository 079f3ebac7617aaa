/*
 * Runs submitted tasks on one shared cached pool, which reuses idle threads and otherwise creates
 * new ones.
 */
package com.galdarix.uhome.uplus.binding.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadUtil {

    private static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    public static void executeThread(Runnable runnable) {
        executor.execute(runnable);
    }
}
