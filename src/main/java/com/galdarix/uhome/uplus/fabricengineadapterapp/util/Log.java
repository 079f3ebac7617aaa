/*
 * Lazily creates one shared SLF4J logger with a fixed tag through UpLoggerManager; logger() runs
 * initialize() on first use, and later initialize() calls only warn and return.
 */
package com.galdarix.uhome.uplus.fabricengineadapterapp.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class Log {

    private static final String LOG_TAG = "[FE_FabricAdapter]";
    private static volatile Logger logger;
    private static final AtomicBoolean isInitialized = new AtomicBoolean(false);

    public static Logger logger() {
        if (logger == null) {
            initialize();
        }

        return logger;
    }

    public static synchronized void initialize() {
        // The flag flips once under the class lock, so a racing caller blocked here finds logger
        // already assigned.
        if (!isInitialized.compareAndSet(false, true)) {
            logger.warn("Logger had been initialized !");
            return;
        }

        logger = UpLoggerManager.getInstance().createLogger(LOG_TAG);
    }

}
