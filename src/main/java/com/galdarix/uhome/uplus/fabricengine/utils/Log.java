/*
 * Provides one shared SLF4J logger tagged "[Fabric]", created lazily through the log library's
 * manager on the first call to logger(). initialize() is synchronized, and the atomic flag lets
 * only its first call create the logger.
 */
package com.galdarix.uhome.uplus.fabricengine.utils;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * 日志输出
 */
public class Log {
    private static volatile Logger logger;
    private static final String LOG_TAG = "[Fabric]";
    private static final AtomicBoolean isInitialized = new AtomicBoolean(false);

    private static UpLoadFile upLoadFile = new UpLoadFile();

    public static Logger logger() {
        if (logger == null) {
            initialize();
        }
        return logger;
    }

    public static synchronized void initialize() {
        // A second call finds the flag already set and only logs a warning.
        if (!isInitialized.compareAndSet(false, true)) {
            logger.warn("Logger had been initialized !");
        } else {
            logger = UpLoggerManager.getInstance().createLogger(LOG_TAG);
        }
    }
}
