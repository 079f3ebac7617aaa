/*
 * Lazily creates a single slf4j logger tagged "[ShortCut]" through UpLoggerManager on the first
 * logger() call, then returns that same instance.
 */
package com.galdarix.uhome.uplus.shortcut;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * Log日志工具类，首次使用时才创建logger
 */

public class Log {

    private static Logger logger;

    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

    private Log(){}

    private static void initialize() {
        // The compare-and-set flips the flag once, so createLogger runs only on the first call.
        if (isInitialized.compareAndSet(false, true)) {
            logger = UpLoggerManager.getInstance().createLogger("[ShortCut]");
        }
    }

    public static synchronized Logger logger() {
        if (!isInitialized.get()) {
            initialize();
        }
        return logger;
    }
}
