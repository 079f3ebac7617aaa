/*
 * Lazily creates a single shared slf4j logger from UpLoggerManager, tagged with the plugin name
 * and the version string. logger() calls initialize() while the field is null. The AtomicBoolean
 * lets creation run only once, and later calls only log a warning.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.utils;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class Log {

    private static final String VERSION_NAME = "1.0.14";

    /**
     * Declared volatile so that a logger created on one thread is seen by the null check on other
     * threads.
     */
    private static volatile Logger logger;

    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

    public static Logger logger() {
        if (logger == null) {
            initialize();
        }
        return logger;
    }

    public static synchronized void initialize() {
        if (!isInitialized.compareAndSet(false, true)) {
            logger.warn("Logger had been initialized !");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger("[UpDevicePlugin]" + VERSION_NAME);
    }


}
